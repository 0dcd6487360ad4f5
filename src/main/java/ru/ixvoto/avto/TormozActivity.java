/*
 * Estimates a braking distance from a speed typed by the user and a transport type and road
 * condition picked in two spinners. onCreate binds the views, fills each spinner through its own
 * adapter and copies the chosen positions into transportTypeIndex and roadConditionIndex.
 * onClick_resultat squares the speed, multiplies it by a transport factor, divides by 254 times a
 * road friction value and rounds up. The text view shows that figure or a prompt, next to an info
 * panel that fades in and that onClick_info fades out. The banner ad loads unless the "reclama"
 * preference is "yes".
 */
package ru.ixvoto.avto;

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

public class TormozActivity extends BaseActivity {

    // UI Elements
    public RelativeLayout rootLayout;
    /**
     * Each click overwrites this with a result or a prompt.
     */
    public TextView resultTextView;
    public LinearLayout infoPanel;
    public Spinner spinnerTransportType;
    public Spinner spinnerRoadCondition;
    /**
     * Empty text means "enter data", and any other text is parsed by FieldNumber.parse.
     */
    public EditText inputSpeed;
    public BannerAdView bannerAd;

    // Data containers
    public final String[] transportTypes = {"Тип транспорта", "Автомобиль", "Грузовик", "Автобус"};
    /**
     * Entry 0 of each array is a hint label. The positions also index roadFriction and
     * transportFactor, so those arrays have the same lengths, five and four.
     */
    public final String[] roadConditions = {"Состояние дороги", "Сухой асфальт", "Мокрая дорога", "Укатанный снег",
            "Обледенелая дорога"};

    // State variables
    public int transportTypeIndex;
    /**
     * Starts at 0, the hint entry, until a spinner selection arrives.
     */
    public int roadConditionIndex;
    /**
     * The last computed distance, already rounded up by Math.ceil.
     */
    public double brakingDistance;
    public double inputValue;

    /**
     * Handles brake distance calculation and display
     */
    public void onClick_resultat(View v) {
        // 0 means empty input, 1 means ready and 2 means a spinner is still on its hint. 2 is set
        // after the input check, so it outranks 0.
        int status;
        boolean transportTypeSelected = true;
        boolean roadConditionSelected = true;

        // Parse input value
        if (FieldCheck.textEquals(inputSpeed, "")) {
            inputValue = 0;
            status = 0;
        } else {
            inputValue = FieldNumber.parse(inputSpeed);
            status = 1;
        }

        // Transport and road coefficients; index 0 is the hint entry
        final double[] transportFactor = {0.0, 1.0, 1.2, 1.4};
        // Friction falls from entry 1 to entry 4, so the same speed gives a longer distance
        // further down the list. Entry 0 is 0.0 and never reaches the divisor, because status 2
        // skips the formula.
        final double[] roadFriction = {0.0, 0.7, 0.4, 0.2, 0.1};

        // Validate selections
        if (transportTypeIndex == 0) {
            transportTypeSelected = false;
        }

        if (roadConditionIndex == 0) {
            roadConditionSelected = false;
        }

        // Set error if selections invalid
        if (!transportTypeSelected || !roadConditionSelected) {
            resultTextView.setText("Выберите значения");
            status = 2;
        }

        // Input is empty
        if (status == 0) {
            resultTextView.setText("Введите данные ");
        }

        // Calculate brake distance if input valid
        if (status == 1) {
            // With 60 in the field, transport 1 (factor 1.0) and road 1 (0.7), the result is 3600
            // × 1.0 / 177.8 ≈ 20.25, rounded up to 21. Factors 1.2 and 1.4 raise the distance in
            // proportion.
            brakingDistance = Math.ceil(inputValue * inputValue * transportFactor[transportTypeIndex]
                    / (roadFriction[roadConditionIndex] * 254.0));
            // formatNumber gets 0 as its first argument, and the number is wrapped in bold yellow
            // HTML before it goes to fromHtml.
            String resultText = "Тормозной путь = <b><font color=\"#ffff00\">" + BaseActivity.formatNumber(0, brakingDistance) + "</font></b> метра(ов)";
            resultTextView.setText(BaseActivity.fromHtml(resultText));
        }

        // Show info panel with animation
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.info_plus);
        // The panel appears on every click, whether a result or a prompt was set.
        infoPanel.startAnimation(fadeIn);
        infoPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides info panel with animation
     */
    public void onClick_info(View v) {
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.info_minus);
        infoPanel.startAnimation(fadeOut);
        Handler handler = new Handler();
        // The panel is hidden 500 ms later, so the fade-out animation can run on a visible view
        // first.
        handler.postDelayed(() -> infoPanel.setVisibility(View.GONE), 500);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the lookups below, which search this layout.
        setContentView(R.layout.activity_tormoz);

        // Initialize views
        rootLayout = findViewById(R.id.activity);
        resultTextView = findViewById(R.id.tv_result);

        // Set toolbar title
        TextView toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(resources.getString(R.string.menu_tormoz));

        // Initialize UI elements
        infoPanel = findViewById(R.id.info);
        inputSpeed = findViewById(R.id.edit_small);
        spinnerTransportType = findViewById(R.id.spinner_ov);
        spinnerRoadCondition = findViewById(R.id.spinner_fr);

        // Set up transport type spinner
        TransportAdapter transportAdapter = new TransportAdapter(this, transportTypes);
        spinnerTransportType.setAdapter(transportAdapter);
        spinnerTransportType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position that indexes both transportTypes and transportFactor; the
                // two arrays must stay aligned.
                transportTypeIndex = spinnerTransportType.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set up road condition spinner
        RoadConditionAdapter roadAdapter = new RoadConditionAdapter(this, roadConditions);
        spinnerRoadCondition.setAdapter(roadAdapter);
        spinnerRoadCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the current position into the field that indexes roadFriction.
                roadConditionIndex = spinnerRoadCondition.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set background color based on app style
        String style = prefs.getString("style", "");
        // Any style other than "s2", including an unset preference, gets a black background.
        if (!style.equals("s2")) {
            rootLayout.setBackgroundColor(Color.BLACK);
        }

        // Initialize banner ad
        bannerAd = findViewById(R.id.banner_ad_view);
        bannerAd.setAdUnitId("YOUR_AD_UNIT_ID");
        bannerAd.setAdSize(AdSize.stickySize(320));
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.setBannerAdEventListener(new TormozBannerListener());
        // Setting "reclama" to "yes" skips the ad request, and the listener above then receives no
        // load events.
        if (!prefs.getString("reclama", "").equals("yes")) {
            bannerAd.loadAd(adRequest);
        }
    }

    /**
     * Custom adapter for road condition spinner
     */
    public final class RoadConditionAdapter extends ArrayAdapter {
        public RoadConditionAdapter(Context context, String[] objects) {
            // objects becomes the ArrayAdapter's list, but createItemView builds each row from the
            // activity's roadConditions array.
            super(context, R.layout.custom_ax, objects);
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The open list reuses the same row builder, so the hint stays first and red there
            // too.
            return createItemView(position, parent);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and every call inflates a new row, so the hint styling cannot
            // leak onto a recycled view.
            return createItemView(position, parent);
        }

        public final View createItemView(int position, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_ax, parent, false);
            TextView tv = view.findViewById(R.id.tvLanguage);
            // The inner class reads the enclosing activity's roadConditions and uses its
            // getLayoutInflater.
            tv.setText(roadConditions[position]);
            // Only the hint entry at position 0 gets the larger red text.
            if (position == 0) {
                tv.setTextSize(20);
                tv.setTextColor(Color.RED);
            }
            return view;
        }
    }

    /**
     * Custom adapter for transport type spinner
     */
    public final class TransportAdapter extends ArrayAdapter {
        public TransportAdapter(Context context, String[] objects) {
            super(context, R.layout.custom_ax, objects);
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, parent);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, parent);
        }

        public final View createItemView(int position, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_ax, parent, false);
            TextView tv = view.findViewById(R.id.tvLanguage);
            // Same row builder as RoadConditionAdapter, but it reads transportTypes, whose four
            // entries match transportFactor.
            tv.setText(transportTypes[position]);
            if (position == 0) {
                tv.setTextSize(20);
                tv.setTextColor(Color.RED);
            }
            return view;
        }
    }
}
