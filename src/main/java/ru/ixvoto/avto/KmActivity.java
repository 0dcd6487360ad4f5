/*
 * Calculates how much fuel and money a trip needs, or how far a given amount of fuel will go, from
 * fuel consumption, price, passenger count, three check boxes and three spinner choices. The
 * spinner listeners and the onClick_vb1/onClick_vb2 handlers store their state in fields, and
 * onClick_resultat reads those fields together with the edit texts when the result button is
 * pressed. All the surcharges are summed as percentages into a single multiplier that scales the
 * consumption. The result is shown as HTML in tvResult inside infoLayout, which onClick_info hides
 * again.
 */
package ru.ixvoto.avto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import common.BaseActivity;
import common.FieldCheck;
import common.FieldNumber;

public class KmActivity extends BaseActivity {

    public RelativeLayout activityKmRelativeLayout;
    public TextView tvResult;
    public TextView textView;
    public EditText s;
    public EditText benzin;
    public EditText rashod;
    public EditText price;
    public EditText chel;
    public CheckBox condei;
    public CheckBox gruz;
    public CheckBox sezon;
    public Spinner spinner_region, spinner_punkt, spinner_let;
    public LinearLayout infoLayout;
    public BannerAdView mBannerAdView;

    /**
     * Working values shared between fields and the calculation; in distance mode benz is
     * overwritten with litres, and in fuel mode rashod_benz with kilometres, and pri always ends
     * up holding the total cost.
     */
    public double rast, benz, rashod_benz, pri, chel_p;
    /**
     * Input mode: "s" means the user enters a distance; any other value, set to "benzin" by
     * onClick_vb2, means the user enters litres of fuel.
     */
    public String benz_rashod = "s";
    /**
     * Selected spinner positions written by the listeners; they stay 0, the "Выберите"
     * placeholder, until the user picks an item, and 0 blocks the result.
     */
    public int regionItemPosition, lettItemPosition, puntItemPosition;

    /**
     * Index 0 of each array is the placeholder, and onClick_resultat maps the remaining indices to
     * surcharge percentages, so reordering an array changes the arithmetic.
     */
    public final String[] countryNames = {
	    "Выберите",
	    "Центр, Урал",
	    "Сибирь, Север",
	    "Крайний Север",
    };
    public final String[] punktNames = {
	    "Выберите",
	    "Дорога",
	    "более 3х млн. чел",
	    "1-3 млн. чел",
	    "250 тыс-1 млн. чел",
	    "100-250 тыс чел",
    };
    public final String[] lettNames = {
	    "Выберите",
	    "Новое",
	    "от 5 лет, пробег от 100 тыс.",
	    "от 8 лет, пробег от 150 тыс.",
    };


    @Override
    public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_km);

	activityKmRelativeLayout = findViewById(R.id.activity_km);

	tvResult = findViewById(R.id.tv_result);

	TextView tvTitle = findViewById(R.id.toolbar_text);
	tvTitle.setText(resources.getString(R.string.menu_km));


	infoLayout = findViewById(R.id.info);

	RadioGroup radiogStyle = findViewById(R.id.radiog_style);

	RadioButton s1 = findViewById(R.id.s1);

	RadioButton s2 = findViewById(R.id.s2);

	textView = findViewById(R.id.textView);

	s = findViewById(R.id.edit_s);
	benzin = findViewById(R.id.edit_benzin);
	rashod = findViewById(R.id.edit_rashod);
	price = findViewById(R.id.edit_price);
	chel = findViewById(R.id.edit_chel);

	condei = findViewById(R.id.condei);
	gruz = findViewById(R.id.gruz);
	sezon = findViewById(R.id.sezon);

	spinner_region = findViewById(R.id.spinner_region);
	spinner_punkt = findViewById(R.id.spinner_punkt);
	spinner_let = findViewById(R.id.spinner_let);

	// The adapter gets the same array that its getCustomView reads from the outer class, so the
	// item count and the texts stay in step.
	CustomAdapter_punkt customAdapter_punkt = new CustomAdapter_punkt(this, punktNames);
	spinner_punkt.setAdapter(customAdapter_punkt);
	spinner_punkt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		puntItemPosition = spinner_punkt.getSelectedItemPosition();
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {

	    }
	});

	CustomAdapter_region customAdapter_region = new CustomAdapter_region(this, countryNames);
	spinner_region.setAdapter(customAdapter_region);
	spinner_region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		regionItemPosition = spinner_region.getSelectedItemPosition();
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {

	    }
	});

	CustomAdapter_let customAdapter_let = new CustomAdapter_let(this, lettNames);
	spinner_let.setAdapter(customAdapter_let);
	spinner_let.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		lettItemPosition = spinner_let.getSelectedItemPosition();
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {

	    }
	});

	// A black background is used unless the saved "style" preference is exactly "s2".
	if (!prefs.getString("style","").equals("s2")) {
	    activityKmRelativeLayout.setBackgroundColor(Color.BLACK);
	}

	// Инициализация BannerAdView
	mBannerAdView = findViewById(R.id.banner_ad_view);
	mBannerAdView.setAdUnitId("YOUR-AD-UNIT-ID");
	mBannerAdView.setAdSize(AdSize.stickySize(320));

	// Инициализация AdRequest
	final AdRequest adRequest = new AdRequest.Builder().build();

	mBannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
	    @Override
	    public void onAdLoaded() {
		// Это событие вызывается, когда ошибка не возникает
	    }

	    @Override
	    public void onAdFailedToLoad(@NonNull AdRequestError error) {
	    }

	    @Override
	    public void onAdClicked() {
		// Это событие вызывается, когда пользователь нажимает на рекламу
	    }

	    @Override
	    public void onLeftApplication() {
		// Это событие вызывается, когда пользователь покидает приложение, например, откроет интернет-магазин
	    }

	    @Override
	    public void onReturnedToApplication() {
		// Это событие вызывается, когда пользователь возвращается в приложение
	    }

	    @Override
	    public void onImpression(@Nullable ImpressionData impressionData) {
		// Это событие вызывается, когда получаем информацию от SDK о том, что показывается в баннере
	    }

	});

	// Проверка настроек рекламы
	if (!prefs.getString("reclama","").equals("yes")) {
	    // The banner is requested only when the "reclama" preference is anything other than "yes",
	    // including when it is unset.
	    mBannerAdView.loadAd(adRequest);   // Включено, обычный режим
	}
    }

    /**
     * Plays the info_minus animation and removes infoLayout only after a 500 ms delay, so the
     * animation is visible before the view becomes GONE.
     */
    public void onClick_info(View view) {

	Animation anim = AnimationUtils.loadAnimation(this, R.anim.info_minus);
	infoLayout.startAnimation(anim);

	Handler handler = new Handler();
	handler.postDelayed(() -> infoLayout.setVisibility(View.GONE), 500);

    }

    /**
     * Reads all inputs, then either shows "Введите данные " or computes the result; in both cases
     * infoLayout is shown at the end.
     */
    public void onClick_resultat(View view) {

	boolean otvet = true; // Все ли нужные данные введены
	String text; // Текст результата

	// The rashod field feeds rast, the consumption per 100 units of distance used in both formulas
	// below.
	if (FieldCheck.textEquals(rashod, "")){
	    rast=0;
	    otvet=false;
	}
	else rast = FieldNumber.parse(rashod);

	if (FieldCheck.textEquals(price, "")){
	    pri=0;
	    otvet=false;
	}
	else pri = FieldNumber.parse(price);

	if (FieldCheck.textEquals(chel, "")){
	    chel_p=0;
	    otvet=false;
	}
	else chel_p = FieldNumber.parse(chel);

	// Only the edit text belonging to the current mode is checked, so a leftover value in the
	// hidden field is ignored.
	if (benz_rashod.equals("s")) {
	    if (FieldCheck.textEquals(s, "")) {
		rashod_benz = 0;
		otvet = false;
	    } else if (!FieldCheck.textEquals(s, "")) rashod_benz = FieldNumber.parse(s);
	}
	else {
	    if (FieldCheck.textEquals(benzin, "")) {
		benz = 0;
		otvet = false;
	    } else if (!FieldCheck.textEquals(benzin, "")) {
		benz = FieldNumber.parse(benzin);
	    }
	} // else

	// Выпадающие списки

	if (regionItemPosition == 0) { otvet = false; }
	if (puntItemPosition == 0) { otvet = false; }
	if (lettItemPosition == 0) { otvet = false; }

	// Any empty field or any spinner still at position 0 has cleared otvet by this point.
	if (!otvet)
	{
	    tvResult.setText("Введите данные ");
	}

	if (otvet) {
	    // Builds a multiplier from summed percentages. Example: air conditioning checked gives 7,
	    // settlement position 2 gives 25, age position 2 gives 5, and 2 passengers give 4, for 41
	    // in total, so the multiplier is 1.41.
	    double proc_nadbavka=0;
	    // Чеки

	    if (condei.isChecked()) { proc_nadbavka = proc_nadbavka + 7; }
	    if (gruz.isChecked()) { proc_nadbavka = proc_nadbavka + 25; }
	    // The seasonal surcharge depends on the region, with positions 1, 2 and 3 adding 6, 11 and
	    // 15; it adds nothing while no region is chosen.
	    if (sezon.isChecked()) {
		if (regionItemPosition==1) { proc_nadbavka = proc_nadbavka + 6; }
		if (regionItemPosition==2) { proc_nadbavka = proc_nadbavka + 11; }
		if (regionItemPosition==3) { proc_nadbavka = proc_nadbavka + 15; }
		if (regionItemPosition==4) { proc_nadbavka = proc_nadbavka + 19; }
	    } // sezon

	    // Списки

	    if (puntItemPosition==2) { proc_nadbavka =proc_nadbavka + 25; }
	    if (puntItemPosition==3) { proc_nadbavka =proc_nadbavka + 20; }
	    if (puntItemPosition==4) { proc_nadbavka =proc_nadbavka + 15; }
	    if (puntItemPosition==5) { proc_nadbavka =proc_nadbavka + 10; }

	    // Settlement positions 2 to 5 above add 25, 20, 15 and 10, and age positions 2 and 3 add 5
	    // and 10; position 1 of either list adds nothing.
	    if (lettItemPosition==2) { proc_nadbavka = proc_nadbavka+5; }
	    if (lettItemPosition==3) { proc_nadbavka = proc_nadbavka+10; }

	    // 2 пассажира дают +4% 3- пассажиров +6 и т.д.
	    proc_nadbavka =proc_nadbavka+chel_p*2;
	    // chel_p is not validated to be whole, so 2.5 passengers adds 5 points before the
	    // percentage becomes a fraction.
	    proc_nadbavka =proc_nadbavka/100;

	    // на сколько процентов надо увеличиваем расход топлива
	    proc_nadbavka =proc_nadbavka+1;

	    // Distance mode: litres = consumption / 100 * multiplier * distance. Example: consumption
	    // 10, distance 200 and multiplier 1.41 give 28.2 litres, and at a price of 50 the cost is
	    // 1410.
	    if (benz_rashod.equals("s"))
	    {
		// если ввод S то узнаем сколько бензина надо.
		// расход /100 * на сколько проц надо увеличить * s = сколько бензина надо
		benz = rast / 100 * proc_nadbavka * rashod_benz;
		// pri is replaced by the total cost, so it no longer holds the unit price until the next
		// call parses it again.
		pri = benz * pri;

		text = "Требуется бензина - <b><font color=\"#ffff00\">"+ formatNumber(1,benz);
		text=text +"</font> литров</b><br/>Стоимость - <b><font color=\"#ffff00\">"+ formatNumber(0,pri)+"</font> руб</b>";
		tvResult.setText(fromHtml(text));
	    }
	    else
	    {
		// тут бензин переводим в км
		rashod_benz = 100 / (proc_nadbavka * rast) * benz;
		// Fuel mode inverts the same formula: 28.2 litres with consumption 10 and multiplier 1.41
		// give 100 / 14.1 * 28.2 = 200 km, and the cost is litres times price.
		pri = benz * pri;

		text = "Хватит на <b><font color=\"#ffff00\">"+ formatNumber(1,rashod_benz);
		text=text +"</font> км</b><br/>Стоимость - <b><font color=\"#ffff00\">"+ formatNumber(0,pri)+"</font> руб</b>";
		tvResult.setText(fromHtml(text));
	    }
	} // otvet

	// The panel is shown on every press, so missing input still produces the visible prompt.
	Animation anim = AnimationUtils.loadAnimation(this, R.anim.info_plus);
	infoLayout.startAnimation(anim);
	infoLayout.setVisibility(View.VISIBLE);

    } // onclick_resultat

    /**
     * Opens the calculator's web page in a browser only if an active connected network exists;
     * otherwise it reuses the result panel to show "Нет интернета".
     */
    public void click_web(View view) {

	ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
	if (networkInfo!=null && networkInfo.isConnected()) {
	    Intent browser=new Intent(Intent.ACTION_VIEW, Uri.parse("https://calc.example/transport/naskolko-kilometrov.php"));
	    startActivity(browser);
	}
	else
	{
	    Animation anim = AnimationUtils.loadAnimation(this, R.anim.info_plus);
	    tvResult.setText("Нет интернета");
	    infoLayout.startAnimation(anim);
	    infoLayout.setVisibility(View.VISIBLE);
	}
    }   // click_web

    /**
     * Switches to distance input: the mode flag, the label and the visible field must change
     * together, because onClick_resultat chooses both the validated field and the formula from
     * benz_rashod.
     */
    public void onClick_vb1(View view) {

	benz_rashod = "s";
	textView.setText("Расстояние");
	s.setVisibility(View.VISIBLE);
	benzin.setVisibility(View.GONE);

    }

    /**
     * Switches to fuel input; the distance field is only hidden, so its text stays and returns
     * when the user switches back.
     */
    public void onClick_vb2(View view) {

	benz_rashod = "benzin";
	textView.setText("Бензин");
	s.setVisibility(View.GONE);
	benzin.setVisibility(View.VISIBLE);

    }


    /**
     * Inner adapter so that getCustomView can use the activity's getLayoutInflater and the
     * countryNames array directly.
     */
    public class CustomAdapter_region extends ArrayAdapter {

	public CustomAdapter_region (Context context, String[] countryNames) {
	    super(context, R.layout.custom_ax, countryNames);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, parent);
	}

	/**
	 * Inflates a new custom_ax view on every call, both for the closed spinner and for each
	 * drop-down row, instead of reusing convertView; position 0 is drawn larger and in red to mark
	 * it as the placeholder prompt.
	 */
	public View getCustomView(int position, ViewGroup parent) {
	    LayoutInflater inflater = getLayoutInflater();
	    @SuppressLint("ViewHolder") View layout = inflater.inflate(R.layout.custom_ax, parent, false);
	    TextView tvLanguage = layout.findViewById(R.id.tvLanguage);
	    tvLanguage.setText(countryNames[position]);
	    if (position==0) {
		tvLanguage.setTextSize(20);
		tvLanguage.setTextColor(Color.RED);
	    }
	    return layout;
	}
    }

    public class CustomAdapter_punkt extends ArrayAdapter {

	public CustomAdapter_punkt (Context context, String[] punktName) {
	    super(context, R.layout.custom_ax, punktName);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, parent);
	}

	public View getCustomView(int position, ViewGroup parent) {
	    LayoutInflater inflater = getLayoutInflater();
	    // Same pattern as the region adapter, reading the texts from punktNames.
	    @SuppressLint("ViewHolder") View layout = inflater.inflate(R.layout.custom_ax, parent, false);
	    TextView tvLanguage = layout.findViewById(R.id.tvLanguage);
	    tvLanguage.setText(punktNames[position]);
	    if (position==0) {
		tvLanguage.setTextSize(20);
		tvLanguage.setTextColor(Color.RED);
	    }
	    return layout;
	}
    }

    public class CustomAdapter_let extends ArrayAdapter {

	public CustomAdapter_let (Context context, String[] letName) {
	    super(context, R.layout.custom_ax, letName);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, parent);
	}

	public View getCustomView(int position, ViewGroup parent) {
	    LayoutInflater inflater = getLayoutInflater();
	    // Same pattern again for lettNames; all three adapters share the custom_ax layout and its
	    // tvLanguage text view.
	    @SuppressLint("ViewHolder") View layout = inflater.inflate(R.layout.custom_ax, parent, false);
	    TextView tvLanguage = layout.findViewById(R.id.tvLanguage);
	    tvLanguage.setText(lettNames[position]);
	    if (position==0) {
		tvLanguage.setTextSize(20);
		tvLanguage.setTextColor(Color.RED);
	    }
	    return layout;
	}
    }
}
