/*
 * Converts between mass and volume for a chosen liquid. The spinner picks a product, and that
 * product's density in kg per cubic metre becomes the factor. The radio group picks which way to
 * convert. The result button parses the typed amount, computes the other quantity and shows it in
 * an animated info panel. The choices are kept in fields (selectedIndex set by the spinner
 * listener, unit set by ed), so onClick_resultat always uses whatever was chosen last. onCreate
 * wires the views, applies the background style and loads a banner only when the stored "reclama"
 * flag is not "yes".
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

    public class LitrActivity extends BaseActivity {

        public TextView resultView;
        public EditText inputEdit;
        public RelativeLayout rootLayout;
        public RadioGroup unitGroup;
        public Spinner productSpinner;
        public LinearLayout infoLayout;

        public BannerAdView adView;
        /**
         * Last parsed input; 0 when the field is empty or is not a number.
         */
        public double amount;
        /**
         * "kg" means the input is a mass to turn into litres; any other value (ed sets "sht")
         * turns a volume in litres into kilograms.
         */
        public String unit = "kg";
        public final String category = "ov";
        /**
         * Result of the last conversion, in litres or kilograms depending on unit.
         */
        public double volume;
        /**
         * Spinner position; 0 is the prompt entry, and 1 to 7 index productNames and pick the
         * density in onClick_resultat.
         */
        public int selectedIndex;
        public final String[] productNames = {"Выберите товар", "Машинное масло", "Керосин", "Бензин",
                "Дизельное топливо", "Нефть", "Пропан", "Антифриз"};
        /**
         * Density in kg per cubic metre; it starts at 1.0 and keeps the last product's value until
         * another product is chosen.
         */
        public double factor = 1.0;

        /**
         * Spinner adapter that draws both the closed spinner and each dropdown entry through
         * getCustomView, so the prompt entry at position 0 looks the same in both places.
         */
        public final class LanguageAdapter extends ArrayAdapter {
            public LanguageAdapter(Context context, String[] productNames) {
                super(context, R.layout.custom_ax, productNames);
            }

            @Override
            public final View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, parent);
            }

            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                return getCustomView(position, parent);
            }

            /**
             * Inflates a fresh custom_ax row on each call rather than reusing convertView, then
             * fills tvLanguage from productNames. Position 0 is enlarged and red to mark it as the
             * prompt, and because every row is new, the other positions need no reset of size or
             * colour.
             */
            public final View getCustomView(int position, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("ViewHolder") View row = inflater.inflate(R.layout.custom_ax, parent, false);
                TextView main_text = row.findViewById(R.id.tvLanguage);
                main_text.setText(productNames[position]);
                if (position == 0) {
                    main_text.setTextSize(20);
                    main_text.setTextColor(Color.RED);
                }
                return row;
            }
        }

        @SuppressLint("SetTextI18n")
        public void onClick_resultat(View v) {
            // stop records the outcome: 0 for empty or unparsable input, 1 for a parsed number, 2
            // when no product is chosen; only 1 shows a result.
            int stop = 0;
            if (inputEdit.getText().toString().equals("")) {
                amount = 0;
            } else {
                try {
                    // Accepts a comma as the decimal separator, so "12,5" parses as 12.5.
                    amount = Double.parseDouble(inputEdit.getText().toString().replace(',', '.'));
                    stop = 1;
                } catch (NumberFormatException e) {
                    amount = 0;
                }
            }
            // category is fixed to "ov", so the density lookup always runs.
            if (category.equals("ov")) {
                // density of the selected product
                if (selectedIndex == 1) {
                    factor = 900;
                }
                if (selectedIndex == 2) {
                    factor = 800;
                }
                if (selectedIndex == 3) {
                    factor = 710;
                }
                if (selectedIndex == 4) {
                    factor = 860;
                }
                if (selectedIndex == 5) {
                    factor = 1040;
                }
                if (selectedIndex == 6) {
                    factor = 510;
                }
                if (selectedIndex == 7) {
                    factor = 1112;
                }
                // Checked after parsing so it overrides stop 1: with input "10" and the prompt
                // still selected, stop becomes 2 and the prompt message set here stays on screen.
                if (selectedIndex == 0) {
                    resultView.setText("Выберите товар ");
                    stop = 2;
                }
            }
            String resultHtml;
            // Worked example with machine oil (factor 900): 45 kg gives 45 / 900 * 1000 = 50
            // litres, and in the other direction 50 litres gives 50 * 900 / 1000 = 45 kg.
            if (unit.equals("kg")) {
                volume = (amount / factor) * 1000;
                resultHtml = "Объём = <b><font color=\"#ffff00\">" + formatNumber(2, volume) + "</font></b> литров";
            } else {
                volume = (amount * factor) / 1000.0;
                resultHtml = "Вес = <b><font color=\"#ffff00\">" + formatNumber(2, volume) + "</font></b> кг";
            }
            if (stop == 1) {
                resultView.setText(fromHtml(resultHtml));
            }

            // Empty or unparsable input gets the entry hint; when stop is 2 neither branch runs
            // and the product prompt stays.
            if (stop == 0) {
                resultView.setText("Введите данные ");
            }
            // The panel is revealed on every press, whichever message was set.
            Animation animation = AnimationUtils.loadAnimation(LitrActivity.this, R.anim.info_plus);
            infoLayout.startAnimation(animation);
            infoLayout.setVisibility(View.VISIBLE);
        }


        /**
         * Radio group handler that maps the checked button to unit: s1 gives "kg" and s2 gives
         * "sht"; any other id leaves unit unchanged.
         */
        public void ed(View v) {
            int id = ((RadioButton) findViewById(unitGroup.getCheckedRadioButtonId())).getId();
            switch (id) {
                case R.id.s1:
                    unit = "kg";
                    break;
                case R.id.s2:
                    unit = "sht";
                    break;
                default:
                    break;
            }
        }

        /**
         * Plays the collapse animation, then hides the panel 500 ms later so the animation can run
         * before the view leaves the layout.
         */
        public void onClick_info(View v) {
            Animation animation = AnimationUtils.loadAnimation(LitrActivity.this, R.anim.info_minus);
            infoLayout.startAnimation(animation);
            Handler handler = new Handler();
            handler.postDelayed(() -> infoLayout.setVisibility(View.GONE), 500);
        }


        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_litr);
            rootLayout = findViewById(R.id.activity_litr);
            resultView = findViewById(R.id.tv_result);
            inputEdit = findViewById(R.id.edit_small);
            unitGroup = findViewById(R.id.radiog_style);
            RadioButton p1 = findViewById(R.id.s1);
            RadioButton p2 = findViewById(R.id.s2);
            productSpinner = findViewById(R.id.spinner_ov);
            TextView title = findViewById(R.id.toolbar_text);
            title.setText(resources.getString(R.string.menu_litr));
            infoLayout = findViewById(R.id.info);
            LanguageAdapter adapter = new LanguageAdapter(LitrActivity.this, productNames);
            productSpinner.setAdapter(adapter);
            productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // Stores the spinner's current position, which matches i, for the next
                // calculation.
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedIndex = productSpinner.getSelectedItemPosition();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Any stored style other than "s2", including none, gives a black background.
            String style = prefs.getString("style", "");
            if (!style.equals("s2")) {
                rootLayout.setBackgroundColor(Color.BLACK);
            }

            adView = findViewById(R.id.banner_ad_view);
            adView.setAdUnitId("YOUR_AD_UNIT_ID");
            adView.setAdSize(AdSize.stickySize(320));
            final AdRequest adRequest = new AdRequest.Builder().build();
            // Every listener callback is empty, so load failures and clicks do not change the
            // screen.
            adView.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onLeftApplication() {
                }

                @Override
                public void onReturnedToApplication() {
                }

                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {
                }
            });
            // The banner is requested only when "reclama" is not "yes"; MainActivity's LoginTask
            // stores that flag from the server's "Avto" field.
            String reclama = prefs.getString("reclama", "");
            if (!reclama.equals("yes")) {
                adView.loadAd(adRequest);
            }
        }

        @Override
        public final void onResume() {
            super.onResume();
        }

    }
