/*
 * Converts a length between metres, kilometres, inches, feet, yards and miles. onCreate binds the
 * views, gives both spinners the same units list, records each choice, applies the background
 * style and loads a banner unless the "reclama" preference is "yes". onClick_resultat parses the
 * input, multiplies it by a factor from a table it builds on every call, and writes either a
 * prompt or the result into the info panel, which onClick_info later hides.
 */
package ru.ixvoto.avto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import common.BaseActivity;
import common.FieldCheck;
import common.FieldNumber;

/**
 * Length unit converter; n1 is the source unit and n2 the target unit, both indexing units,
 * where index 0 is the prompt.
 */
public class DlinaActivity extends BaseActivity {
    public RelativeLayout rl;
    public LinearLayout info;
    public TextView resultat;
    public EditText dlina;
    /**
     * Input length; it is overwritten in place with the converted value on each calculation.
     */
    public double t;
    public Spinner spinner_ov, spinner_fr;
    public BannerAdView adView;
    /**
     * Indices 1 to 6 here double as the row and column indices of kf in onClick_resultat, so
     * reordering this list changes which factor is used.
     */
    public final String [] units = {
            "Выберите единицу",
            "метр",
            "километр",
            "дюйм",
            "фут",
            "ярд",
            "миля"
    };
    public int n1,n2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlina);

        // Activity
        rl = findViewById(R.id.activity);

        //Result
        resultat = findViewById(R.id.tv_result);

        //Title
        TextView mTitle = findViewById(R.id.toolbar_text);
        mTitle.setText(resources.getString(R.string.menu_dlina));

        //Info View
        info = findViewById(R.id.info);

        //Editext
        dlina = findViewById(R.id.edit_small);

        //Spinner
        spinner_ov = findViewById(R.id.spinner_ov);
        spinner_fr = findViewById(R.id.spinner_fr);

        //Адаптер
        spinner_ov.setAdapter(new MyAdapter_ov(this, units));
        spinner_ov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the position is stored; the factor is looked up when a result is requested.
                n1 = spinner_ov.getSelectedItemPosition();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        //Адаптер
        spinner_fr.setAdapter(new MyAdapter_fr(this, units));
        spinner_fr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                n2 = spinner_fr.getSelectedItemPosition();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        //Стиль приложения
        String pref = prefs.getString("style","");
        // Every style except "s2" turns the background black; a missing preference reads as "" and
        // falls into this branch.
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
        adView.setBannerAdEventListener(new DlinaAdListener());
        // Загрузка объявления.
        if (!prefs.getString("reclama", "").equals("yes")) {
            // The request is sent only when "reclama" is not "yes".
            adView.loadAd(adRequest);
        }
    }
    //Закрытие info
    public void onClick_info(View view){
        Animation a = AnimationUtils.loadAnimation(this, R.anim.info_minus);
        info.startAnimation(a);
        // The panel is set to GONE 500 ms later, so the closing animation can play first.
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
        // An empty field leaves t at 0 and clears x, which later selects the input prompt.
        if (!FieldCheck.textEquals(dlina, ""))
        {
            t = FieldNumber.parse(dlina);
        }
        else
        {
            t = 0;
            x = false;
        }
        // Коэффициенты перевода: kf[из][в]
        double kf[][] = new double [7][7];
        // Only off-diagonal entries among units 1 to 6 are filled; row 0, column 0 and the
        // diagonal stay 0 from array initialisation. Each pair holds a factor and its reciprocal,
        // for example metres to feet 3.2808... and feet to metres 0.3048.
        kf[1][2] = 0.001;
        kf[2][1] = 1000;
        kf[1][3] = 39.37007874015748;
        kf[3][1] =0.0254;
        kf[1][4] = 3.2808398950131235;
        kf[4][1] = 0.3048;
        kf[1][5] = 1.0936132983377078;
        kf[5][1] = 0.9144;
        kf[1][6] = 0.000621371192237334;
        kf[6][1] = 1609.344;
        kf[2][3] = 39370.07874015748;
        kf[3][2] = 2.54e-05;
        kf[2][4] = 3280.839895013123;
        kf[4][2] = 0.0003048;
        kf[2][5] = 1093.6132983377079;
        kf[5][2] = 0.0009144;
        kf[2][6] = 0.621371192237334;
        kf[6][2] = 1.6093439999999999;
        // The imperial pairs follow from 12 inches per foot, 36 per yard, 63360 per mile, 3 feet
        // per yard, 5280 feet per mile and 1760 yards per mile.
        kf[3][4] = 1/12d; kf[4][3] = 12;
        kf[3][5] = 0.02777777777777778; kf[5][3] = 36;
        kf[3][6] = 1.5782828282828283e-05; kf[6][3] = 63360;
        kf[4][5] = 0.33333333333333337; kf[5][4] = 3;
        kf[4][6] = 0.0001893939393939394; kf[6][4] = 5280;
        kf[5][6] = 1/1760d; kf[6][5] = 1760;



        // The diagonal is 0, so a unit converted to itself must skip the multiply or t would
        // become 0. Example: 10 feet to metres (n1 = 4, n2 = 1) gives 10*0.3048 = 3.048.
        if (n1!=n2){
            t=t*kf[n1][n2];
        }
        boolean unitSelected = true;
        // With the prompt row in either spinner the factor used above was 0; unitSelected keeps
        // that value off screen, and this unit prompt takes precedence over the input prompt.
        if (n1==0 || n2==0){
            resultat.setText("Выберите единицу");
            unitSelected = false;
        }

        if (unitSelected && !x) {resultat.setText("Введите данные ");}
        // The text is built every time but shown only when both units and a value are given.
        String result1 = "Результат = <b><font color=\"#ffff00\">"+formatNumber(3,t)+"</font></b>";

        if (unitSelected && x) {resultat.setText(fromHtml(result1));}

        //info
        Animation a = AnimationUtils.loadAnimation(this, R.anim.info_plus);
        // The panel opens in every case, with the result or whichever prompt applies.
        info.startAnimation(a);
        info.setVisibility(View.VISIBLE);
    }
    /**
     * Source-unit adapter; rows come from getCustomView, which styles the prompt row differently
     * from the units.
     */
    @SuppressLint("ViewConstructor")
    public final class MyAdapter_ov extends ArrayAdapter<String> {
        public MyAdapter_ov(Context context, String[] objects) {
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
         * Used for both the closed spinner and its dropdown, so they look alike; a new row is
         * inflated on every call and convertView is not used.
         */
        public View getCustomView(int position, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("ViewHolder") View rowy = inflater.inflate(R.layout.custom_ax, parent, false);
            TextView textView = rowy.findViewById(R.id.tvLanguage);
            textView.setText(units[position]);

            // Position 0 is the prompt, drawn larger and in red to set it apart from the units.
            if (position==0){
                textView.setTextSize(20);
                textView.setTextColor(Color.RED);
            }

            return rowy;
        }
    }
    /**
     * Target-unit adapter, identical to MyAdapter_ov; both read units, so the two spinners
     * always offer the same units.
     */
    @SuppressLint("ViewConstructor")
    public final class MyAdapter_fr extends ArrayAdapter<String> {
        public MyAdapter_fr(Context context, String[] objects) {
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

        public View getCustomView(int position, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("ViewHolder") View rowy = inflater.inflate(R.layout.custom_ax, parent, false);
            TextView textView = rowy.findViewById(R.id.tvLanguage);
            textView.setText(units[position]);

            if (position==0){
                textView.setTextSize(20);
                textView.setTextColor(Color.RED);
            }

            return rowy;
        }
    }
}
