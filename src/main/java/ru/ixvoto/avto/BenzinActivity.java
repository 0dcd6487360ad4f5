/*
 * Works out how much oil a petrol-oil mix needs, or how much petrol a given amount of oil suits,
 * using a ratio chosen in a spinner. onCreate binds the views, fills the spinner from proportions,
 * applies the background style and loads a banner unless the "reclama" preference is "yes". The
 * two radio handlers set vost, which decides which input field onClick_resultat reads and which
 * way it converts; n, kept by the spinner listener, picks the ratio. Results, prompts and the
 * offline message all go to resultat inside the info panel, which onClick_info hides again.
 */
package ru.ixvoto.avto;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import common.BaseActivity;
import common.FieldCheck;
import common.FieldNumber;

public class BenzinActivity extends BaseActivity {
    /**
     * Mode flag: "bn" means the user enters petrol litres in tl and gets oil; any other value
     * ("ms", set by onClick_vb2) means oil millilitres are entered in ml and petrol is computed.
     */
    public String vost = "bn";
    public RelativeLayout rl;
    public LinearLayout info;
    public TextView resultat;
    public EditText tl, ml;
    /**
     * Petrol litres (t) and oil millilitres (m); each calculation overwrites one from its field
     * and derives the other from it.
     */
    public double t, m;
    public TextView textView;
    public Spinner spinner;
    /**
     * Index 0 is a prompt, and indices 1 to 5 are mapped to the ratios 50, 40, 35, 30 and 25 in
     * onClick_resultat, so this order must match that mapping.
     */
    public final String proportions [] = {
            "Выберите пропорцию",
            "(50/1) 50 мл. на 1 л.",
            "(40/1) 40 мл. на 1 л.",
            "(35/1) 35 мл. на 1 л.",
            "(30/1) 30 мл. на 1 л.",
            "(25/1) 25 мл. на 1 л."
    };
    /**
     * Selected spinner position; it stays 0 until a ratio is picked, and 0 blocks the calculation.
     */
    public int n;
    public BannerAdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benzin);
        // Activity
        rl = findViewById(R.id.activity);
        //Result
        resultat = findViewById(R.id.tv_result);

        //Title
        TextView mTitle = findViewById(R.id.toolbar_text);
        mTitle.setText(resources.getString(R.string.menu_benzin));

        //Info View
        info = findViewById(R.id.info);

        //RadioGroup
        RadioGroup stylegroup = findViewById(R.id.radiog_style);
        RadioButton s1 = findViewById(R.id.s1);
        RadioButton s2 = findViewById(R.id.s2);

        //Textview
        textView = findViewById(R.id.textView);

        //EditText
        tl = findViewById(R.id.edit_s);
        ml = findViewById(R.id.edit_benzin);

        //Spinner
        spinner = findViewById(R.id.spinner_region);
        spinner.setAdapter(new MyAdapterr(this, proportions));
        // Only the position is kept here; the ratio it stands for is looked up at calculation
        // time.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                n = spinner.getSelectedItemPosition();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });


        //Стиль приложения
        String pref = prefs.getString("style","");
        // Any style other than "s2" gets a black background, including an unset preference, which
        // reads as the empty default.
        if (!pref.equals("s2")){
            rl.setBackgroundColor(Color.BLACK);
        }


        //RECLAMA   ***************
        // Создание экземпляра рекламы.
        // Укажите идентификатор рекламного блока.
        adView = findViewById(R.id.banner_ad_view);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        // Задание размера рекламы.
        AdSize stickySize = AdSize.stickySize(320);
        // Задание размера рекламы.
        adView.setAdSize(stickySize);
        // Создание объекта таргетирования рекламы.
        final AdRequest adRequest = new AdRequest.Builder().build();
        // Установление слушателя для отслеживания событий, связанных с баннером.
        adView.setBannerAdEventListener(new BenzinAdListener());
        // Загрузка объявления.
        if (!prefs.getString("reclama", "").equals("yes")) {
            // The request is sent only when "reclama" is not "yes"; otherwise the banner view is
            // left without an ad.
            adView.loadAd(adRequest);
        }
    }

    //Перейти в интернет
    public void click_web(View view) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo gives null when no network is active, so the null check must come
        // before isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected){
            // ACTION_VIEW hands the address to whichever app handles web pages.
            Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://autocalc.example/transport/benzin-maslo.php"));
            startActivity(intent);
        }
        else {
            //Info View
            Animation a = AnimationUtils.loadAnimation(this, R.anim.info_plus);
            // When offline, the message reuses the result text and info panel instead of opening
            // the page.
            resultat.setText("Нет интернета");
            info.startAnimation(a);
            info.setVisibility(View.VISIBLE);
        }



    }
    //Закрытие info
    public void onClick_info(View view){
        Animation a = AnimationUtils.loadAnimation(this, R.anim.info_minus);
        info.startAnimation(a);
        // Hiding is delayed 500 ms so the closing animation can play before the panel is set to
        // GONE.
        Handler h = new Handler();
        h.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                info.setVisibility(View.GONE);
            }
        }, 500);
    }

    //Выполнение расчета
    public void onClick_resultat(View view)
    {
        boolean x = true;
        // Only the field for the current mode is read; an empty field sets its value to 0 and
        // clears x.
        if (vost.equals("bn")){
            if (!FieldCheck.textEquals(tl, ""))
            {
                t = FieldNumber.parse(tl);
            }
            else
            {
                t = 0;
                x = false;
            }
        }
        else {
            if (!FieldCheck.textEquals(ml, ""))
            {
                m = FieldNumber.parse(ml);
            }
            else
            {
                m = 0;
                x = false;
            }
        }


        // Position 0 is the prompt row, so no ratio has been chosen and the input is refused.
        if (n==0){
            x = false;
        }
        if (!x) {resultat.setText("Введите данные ");}
        // Parts of petrol per part of oil; it stays 0 when n is 0, but x is false then, so neither
        // formula below runs.
        int proportion = 0;
        if (n==1){
            proportion=50;
        }
        if (n==2){
            proportion=40;
        }
        if (n==3){
            proportion=35;
        }
        if (n==4){
            proportion=30;
        }
        if (n==5){
            proportion=25;
        }

        if (x) {
            if (vost.equals("bn")){
                // Litres are turned into millilitres and divided by the ratio: 5 L at 50:1 gives
                // 5*1000/50 = 100 mL of oil.
                m = t*1000/proportion;
                String result1 = "Требуется масла - <b><font color=\"#ffff00\">" + formatNumber(0, m) + "</font> мл.</b>";
                resultat.setText(fromHtml(result1));
            }
            else {
                // The inverse: 100 mL of oil at 40:1 gives 100*40/1000 = 4 L of petrol.
                t = m*proportion/1000;
                String result1 = "Требуется бензина - <b><font color=\"#ffff00\">"+formatNumber(0,t)+"</font> л.</b>";
                resultat.setText(fromHtml(result1));
            }
        }


        //info
        Animation a = AnimationUtils.loadAnimation(this, R.anim.info_plus);
        // The panel opens after every attempt, showing either the result or the prompt.
        info.startAnimation(a);
        info.setVisibility(View.VISIBLE);

    }
    /**
     * Switches to petrol input; the hidden oil field keeps its text and is read again after
     * switching back.
     */
    public void onClick_vb1(View view){
        vost= "bn";
        textView.setText("Кол-во бензина");
        tl.setVisibility(View.VISIBLE);
        ml.setVisibility(View.GONE);
    }
    /**
     * Mirror of onClick_vb1 for oil input.
     */
    public void onClick_vb2(View view){
        vost= "ms";
        textView.setText("Кол-во масла");
        ml.setVisibility(View.VISIBLE);
        tl.setVisibility(View.GONE);
    }
    public final class MyAdapterr extends ArrayAdapter<String> {

        public MyAdapterr(Context context, String[] objects) {
            super(context, R.layout.custom_ax, objects);
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, parent);
        }

        /**
         * Both the closed spinner and its dropdown rows are built here, so they look alike; a new
         * row is inflated on every call and convertView is not used.
         */
        public View getCustomView(int position, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View rowy = inflater.inflate(R.layout.custom_ax, parent, false);
            TextView textView = rowy.findViewById(R.id.tvLanguage);
            textView.setText(proportions[position]);

            // The prompt row is drawn larger and in red to set it apart from the ratios.
            if (position==0){
                textView.setTextSize(20);
                textView.setTextColor(Color.RED);
            }

            return rowy;
        }
    }
}
