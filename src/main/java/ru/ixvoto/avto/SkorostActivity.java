/*
 * Converts a speed typed by the user from one unit to another, with both units picked in two
 * spinners, and shows the result or a prompt in a text view. onCreate binds the views, fills both
 * spinners through UnitAdapter and copies each spinner's position into selectedFrom and
 * selectedTo. onClick_resultat later reads those two indices and the input field to pick a factor
 * from a 9×9 table. The text then appears along with an info panel that fades in, and onClick_info
 * fades the panel out and hides it. A banner ad is loaded unless the stored "reclama" preference
 * is "yes".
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

/**
 * Relies on BaseActivity for prefs, resources, formatNumber and fromHtml.
 */
public class SkorostActivity extends BaseActivity {

    // UI Components
    public RelativeLayout rootLayout;
    /**
     * Holds either the formatted result or one of the prompt texts, and each click overwrites it.
     */
    public TextView resultView;
    /**
     * onClick_resultat fades this panel in after every calculation, and onClick_info fades it out
     * and then sets it to GONE.
     */
    public LinearLayout infoPanel;
    /**
     * The index chosen here becomes the row of the conversion table.
     */
    public Spinner fromSpinner;
    /**
     * The index chosen here becomes the column of the conversion table.
     */
    public Spinner toSpinner;
    /**
     * Empty text is the "enter data" case, and any other text goes to FieldNumber.parse.
     */
    public EditText inputField;
    public BannerAdView adView;

    // State variables
    public int selectedFrom;
    /**
     * Both indices start at 0, the hint entry, until a spinner reports a selection, so a
     * calculation before then shows the select-unit prompt.
     */
    public int selectedTo;
    /**
     * Holds the parsed input first, then the converted value, and stays in the field between
     * clicks.
     */
    public double resultValue;

    // Speed units
    public final String[] units = {
        "Выберите единицу",
        "метров в секунду",
        "километров в час",
        "футов в секунду",
        "футов в минуту",
        "миль в секунду",
        "миль в час",
        "морских узлов",
        "морских миль в час"
    };

    /**
     * Performs speed conversion calculation
     */
    public void onClick_resultat(View button) {
        // 0 means empty input, 1 means a value to show and 2 means a unit is missing. The later
        // check can turn 0 or 1 into 2, so a missing unit outranks empty input.
        int validationState;

        // Validate input
        if (FieldCheck.textEquals(inputField, "")) {
            resultValue = 0.0;
            validationState = 0;
        } else {
            resultValue = FieldNumber.parse(inputField);
            validationState = 1;
        }

        // Conversion matrix [from][to]; index 0 is the hint entry
        double[][] conversionMatrix = new double[9][9];

        // Matrix values (source to destination conversion factors)
        conversionMatrix[1][2] = 3.6;
        // Row 1 holds the factors from index 1 to every other index, and each later row follows
        // the same layout. Row 0, column 0 and the diagonal stay 0.0 because Java zero-fills a new
        // double array.
        conversionMatrix[1][3] = 3.2808398950131;
        conversionMatrix[1][4] = 196.85039370079;
        conversionMatrix[1][5] = 0.00062137119223733;
        conversionMatrix[1][6] = 2.2369362920544;
        conversionMatrix[1][7] = 1.9438444924406;
        // Columns 7 and 8 get the same factor in every row, and rows 7 and 8 are identical with a
        // factor of 1.0 between them, so converting between those two entries leaves the number
        // unchanged.
        conversionMatrix[1][8] = 1.9438444924406;

        // Row 2 holds the reciprocals of row 1 within rounding: for example 0.27777777777778 × 3.6
        // ≈ 1.
        conversionMatrix[2][1] = 0.27777777777778;
        conversionMatrix[2][3] = 0.91134441528142;
        conversionMatrix[2][4] = 54.680664916885;
        conversionMatrix[2][5] = 0.00017260310895481;
        conversionMatrix[2][6] = 0.62137119223733;
        conversionMatrix[2][7] = 0.53995680345572;
        conversionMatrix[2][8] = 0.53995680345572;

        conversionMatrix[3][1] = 0.3048;
        conversionMatrix[3][2] = 1.09728;
        // The 60.0 here pairs with 0.016666666666667 in row 4, column 3, so the two directions
        // stay reciprocal.
        conversionMatrix[3][4] = 60.0;
        conversionMatrix[3][5] = 0.00018939393939394;
        conversionMatrix[3][6] = 0.68181818181818;
        conversionMatrix[3][7] = 0.5924838012959;
        conversionMatrix[3][8] = 0.5924838012959;

        conversionMatrix[4][1] = 0.00508;
        conversionMatrix[4][2] = 0.018288;
        conversionMatrix[4][3] = 0.016666666666667;
        conversionMatrix[4][5] = 3.1565656565657e-06;
        conversionMatrix[4][6] = 0.011363636363636;
        conversionMatrix[4][7] = 0.0098747300215983;
        conversionMatrix[4][8] = 0.0098747300215983;

        conversionMatrix[5][1] = 1609.344;
        conversionMatrix[5][2] = 5793.6384;
        conversionMatrix[5][3] = 5280.0;
        conversionMatrix[5][4] = 316800.0;
        conversionMatrix[5][6] = 3600.0;
        conversionMatrix[5][7] = 3128.3144708423;
        conversionMatrix[5][8] = 3128.3144708423;

        conversionMatrix[6][1] = 0.44704;
        conversionMatrix[6][2] = 1.609344;
        conversionMatrix[6][3] = 1.4666666666667;
        conversionMatrix[6][4] = 88.0;
        conversionMatrix[6][5] = 0.00027777777777778;
        conversionMatrix[6][7] = 0.86897624190065;
        conversionMatrix[6][8] = 0.86897624190065;

        conversionMatrix[7][1] = 0.51444444444444;
        conversionMatrix[7][2] = 1.852;
        conversionMatrix[7][3] = 1.6878098571012;
        conversionMatrix[7][4] = 101.26859142607;
        conversionMatrix[7][5] = 0.00031966095778432;
        conversionMatrix[7][6] = 1.1507794480235;
        conversionMatrix[7][8] = 1.0;

        conversionMatrix[8][1] = 0.51444444444444;
        conversionMatrix[8][2] = 1.852;
        conversionMatrix[8][3] = 1.6878098571012;
        conversionMatrix[8][4] = 101.26859142607;
        conversionMatrix[8][5] = 0.00031966095778432;
        conversionMatrix[8][6] = 1.1507794480235;
        conversionMatrix[8][7] = 1.0;

        // Same units keep the value, otherwise apply the conversion factor
        if (selectedFrom != selectedTo) {
            // The diagonal is 0.0, so a same-unit conversion must skip the multiply or it would
            // print 0. Otherwise the value is scaled in place: indices 1 to 2 with input 10 give
            // 10 × 3.6 = 36.
            resultValue = resultValue * conversionMatrix[selectedFrom][selectedTo];
        }

        // Validate selections (unit must be selected)
        if (selectedFrom == 0 || selectedTo == 0) {
            // This runs after the conversion. A zero index picks the 0.0 row or column and makes
            // the value 0, but that value is never shown because the state becomes 2.
            resultView.setText("Выберите единицу");
            validationState = 2;
        }

        // Input is empty
        if (validationState == 0) {
            // Reached only with state 0, that is, both units chosen but the field left empty.
            resultView.setText("Введите данные ");
        }

        // Display formatted result if valid
        String formattedResult = "Результат = <b><font color=\"#ffff00\">" + BaseActivity.formatNumber(3, resultValue) + "</font></b>";
        // The string is built on every call, but only state 1 uses it. formatNumber gets 3 as its
        // first argument, and the number sits in bold yellow HTML that is passed through
        // BaseActivity.fromHtml.
        if (validationState == 1) {
            resultView.setText(BaseActivity.fromHtml(formattedResult));
        }

        // Show info panel with animation
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.info_plus);
        // The panel is animated and made visible on every click, whatever the state.
        infoPanel.startAnimation(fadeIn);
        infoPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the info panel with animation
     */
    public void onClick_info(View button) {
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.info_minus);
        infoPanel.startAnimation(fadeOut);

        // The 500 ms delay lets the fade-out play before the panel becomes GONE and leaves the
        // layout.
        new Handler().postDelayed(() -> infoPanel.setVisibility(View.GONE), 500);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look views up in this layout.
        setContentView(R.layout.activity_skorost);

        // Initialize UI components
        rootLayout = findViewById(R.id.activity);
        resultView = findViewById(R.id.tv_result);

        // Set toolbar title
        ((TextView) findViewById(R.id.toolbar_text)).setText(resources.getString(R.string.menu_skorost));

        // Initialize info panel and input field
        infoPanel = findViewById(R.id.info);
        inputField = findViewById(R.id.edit_small);

        // Initialize spinners
        fromSpinner = findViewById(R.id.spinner_ov);
        toSpinner = findViewById(R.id.spinner_fr);

        // Set up first spinner (from units)
        fromSpinner.setAdapter(new UnitAdapter(this, units));
        // Both spinners show the same units array through separate UnitAdapter instances.
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the spinner's current position, the same index as the position argument,
                // into the field used as the table row.
                selectedFrom = fromSpinner.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set up second spinner (to units)
        toSpinner.setAdapter(new UnitAdapter(this, units));
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTo = toSpinner.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set background color for non-s2 style
        String appStyle = prefs.getString("style", "");
        // Any style other than "s2", including an unset preference read as "", gets a black
        // background.
        if (!appStyle.equals("s2")) {
            rootLayout.setBackgroundColor(Color.BLACK);
        }

        // Initialize and load banner ad
        adView = findViewById(R.id.banner_ad_view);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.stickySize(320));
        AdRequest adRequest = new AdRequest.Builder().build();

        // Set up ad listener
        adView.setBannerAdEventListener(new SkorostBannerListener());

        // Load ad unless the "reclama" flag is set
        if (!prefs.getString("reclama", "").equals("yes")) {
            // The listener is attached before this call. When "reclama" is "yes", no request is
            // made at all.
            adView.loadAd(adRequest);
        }
    }

    /**
     * Custom adapter for unit spinners
     */
    public final class UnitAdapter extends ArrayAdapter {

        public UnitAdapter(Context context, String[] units) {
            // custom_ax is handed to ArrayAdapter, but createItemView inflates the layout itself
            // and fills its tvLanguage view.
            super(context, R.layout.custom_ax, units);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a fresh row. Because of that, the red
            // hint styling of position 0 never carries over to a reused row.
            return createItemView(position, parent);
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows use the same builder, so the hint also appears first, in red, in the
            // open list.
            return createItemView(position, parent);
        }

        public final View createItemView(int position, ViewGroup parent) {
            // getLayoutInflater belongs to the enclosing activity, reachable because UnitAdapter
            // is an inner class. Likewise, units[position] reads the activity's array, not the
            // constructor argument.
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_ax, parent, false);

            // Set text
            TextView textView = view.findViewById(R.id.tvLanguage);
            textView.setText(units[position]);

            // Highlight first item as hint
            if (position == 0) {
                // Position 0 is the hint entry, and the larger red text marks it as not a real
                // unit.
                textView.setTextSize(20);
                textView.setTextColor(Color.RED);
            }

            return view;
        }
    }
}
