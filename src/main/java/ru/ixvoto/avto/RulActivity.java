/*
 * Estimates blood alcohol in per mille from up to three drinks, body weight and elapsed hours. It
 * then counts whole hours until the level is 0.3 or less and shows a severity text with both
 * numbers in the info panel. onClick_resultat reads and checks the input and does the calculation.
 * onClick_vb1 and onClick_vb2 set the body water ratio that the next calculation uses. The banner
 * ad loads unless the "reclama" preference is "yes".
 */
package ru.ixvoto.avto;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import common.BaseActivity;
import common.FieldCheck;
import common.FieldNumber;

public class RulActivity extends BaseActivity
{
    /**
     * Divisor for body water in the formula, 0.7 by default; the vb buttons switch it between 0.7
     * and 0.6, and it keeps its value across calculations.
     */
    public double bodyWaterRatio = 0.7;
    public double alcoholGrams;
    /**
     * Inputs and results of the last calculation live in these fields and are overwritten by each
     * click.
     */
    public double drink1Volume, drink2Volume, drink3Volume;
    public double drink1Strength, drink2Strength, drink3Strength;
    public double bodyWeight, elapsedHours;
    public double bloodAlcohol;
    public double roundedBloodAlcohol;
    public double hoursToSober;

    public RelativeLayout rootLayout;

    public TextView resultText;

    public EditText bodyWeightInput;
    public EditText elapsedInput;
    public EditText drink1VolumeInput, drink2VolumeInput, drink3VolumeInput;
    public EditText drink1StrengthInput, drink2StrengthInput, drink3StrengthInput;

    public LinearLayout infoPanel;

    public BannerAdView adView;

    @Override
    public final void onCreate( Bundle p_saved_instance_state )
    {
        super.onCreate( p_saved_instance_state );
        setContentView( R.layout.activity_rul );

        rootLayout = findViewById( R.id.activity_rul );
        resultText = findViewById( R.id.tv_result );

        TextView toolbarText = findViewById( R.id.toolbar_text );
        toolbarText.setText( resources.getString( R.string.menu_rul ) );

        infoPanel = findViewById( R.id.info );
        RadioGroup rgmultiple = findViewById( R.id.radiog_style );
        RadioButton s1 = findViewById( R.id.s1 );
        RadioButton s2 = findViewById( R.id.s2 );

        bodyWeightInput = findViewById( R.id.edit_s );
        elapsedInput = findViewById( R.id.edit_rashod );
        drink1VolumeInput = findViewById( R.id.edit_gr1 );
        drink2VolumeInput = findViewById( R.id.edit_gr2 );
        drink3VolumeInput = findViewById( R.id.edit_gr3 );
        drink1StrengthInput = findViewById( R.id.edit_k1 );
        drink2StrengthInput = findViewById( R.id.edit_k2 );
        drink3StrengthInput = findViewById( R.id.edit_k3 );

        String style = prefs.getString( "style", "" );

        if ( !style.equals( "s2" ) )
        {
            rootLayout.setBackgroundColor( Color.BLACK );
        }

        adView = findViewById( R.id.banner_ad_view );
        adView.setAdUnitId( "YOUR_AD_UNIT_ID" );
        // Sticky banner size for a width of 320, with a listener that ignores every event.
        adView.setAdSize( AdSize.stickySize( 320 ) );
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setBannerAdEventListener( new RulAdListener() );

        // A missing preference reads as "", so the ad loads unless the value is exactly "yes".
        if ( !prefs.getString( "reclama", "" ).equals( "yes" ) )
        {
            adView.loadAd( adRequest );
        }
    }

    /**
     * Reads all eight inputs, then either asks for data or computes and formats the result; the
     * info panel is shown in both cases.
     */
    public void onClick_resultat( View p_view )
    {
        boolean kol_ok = true;

        // Elapsed hours and body weight are required: an empty field clears kol_ok. Weight must
        // also be above zero, since it is a divisor below.
        if ( FieldCheck.textEquals( elapsedInput, "" ) )
        {
            elapsedHours = 0;
            kol_ok = false;
        } else
        {
            elapsedHours = FieldNumber.parse( elapsedInput );
        }

        if ( FieldCheck.textEquals( bodyWeightInput, "" ) )
        {
            bodyWeight = 0;
            kol_ok = false;
        } else
        {
            bodyWeight = FieldNumber.parse( bodyWeightInput );
            if ( bodyWeight <= 0 )
            {
                kol_ok = false;
            }
        }

        // Drink fields are optional: an empty volume or strength counts as 0, so an unused drink
        // adds nothing.
        if ( FieldCheck.textEquals( drink1VolumeInput, "" ) )
        {
            drink1Volume = 0;
        } else
        {
            drink1Volume = FieldNumber.parse( drink1VolumeInput );
        }

        if ( FieldCheck.textEquals( drink1StrengthInput, "" ) )
        {
            drink1Strength = 0;
        } else
        {
            drink1Strength = FieldNumber.parse( drink1StrengthInput );
        }

        if ( FieldCheck.textEquals( drink2VolumeInput, "" ) )
        {
            drink2Volume = 0;
        } else
        {
            drink2Volume = FieldNumber.parse( drink2VolumeInput );
        }

        if ( FieldCheck.textEquals( drink2StrengthInput, "" ) )
        {
            drink2Strength = 0;
        } else
        {
            drink2Strength = FieldNumber.parse( drink2StrengthInput );
        }

        if ( FieldCheck.textEquals( drink3VolumeInput, "" ) )
        {
            drink3Volume = 0;
        } else
        {
            drink3Volume = FieldNumber.parse( drink3VolumeInput );
        }

        if ( FieldCheck.textEquals( drink3StrengthInput, "" ) )
        {
            drink3Strength = 0;
        } else
        {
            drink3Strength = FieldNumber.parse( drink3StrengthInput );
        }

        if ( !kol_ok )
        {
            resultText.setText( "Введите данные " );
        } else
        {
            // Reset because the field still holds the count from the previous click.
            hoursToSober = 0;

            // Blood alcohol in per mille from the drinks, body weight and elapsed hours
            double alcohol1 = drink1Volume * drink1Strength / 100;
            double alcohol2 = drink2Volume * drink2Strength / 100;
            double alcohol3 = drink3Volume * drink3Strength / 100;
            double total_alcohol = alcohol1 + alcohol2 + alcohol3;
            // Example: volume 500 at strength 40 gives 200, and times 0.8 that is 160. With weight
            // 80, ratio 0.7 and 1 hour: 160/80/0.7 - 0.13 = 2.727, and times 1.33 that is 3.627.
            alcoholGrams = total_alcohol * 0.8;
            bloodAlcohol = alcoholGrams / bodyWeight
                    / bodyWaterRatio - elapsedHours * 0.13;
            bloodAlcohol = bloodAlcohol * 1.33;
            // Clamped at 0, so a long elapsed time reports zero rather than a negative level.
            if ( bloodAlcohol < 0 )
            {
                bloodAlcohol = 0;
            }
            // Rounded to three decimals. The status thresholds and the display use this rounded
            // value, while the loop below uses the unrounded one.
            roundedBloodAlcohol = Math.round( bloodAlcohol * 1000 );
            roundedBloodAlcohol /= 1000;
            // Count whole hours until the level drops to 0.3 or below
            while ( true )
            {
                // Each pass recomputes from alcoholGrams with one more hour added, not from the
                // previous level. In the example, 19 extra hours still leave about 0.34 and 20
                // give about 0.17, so the result is 20 hours.
                if ( bloodAlcohol <= 0.3 )
                {
                    break;
                }
                hoursToSober += 1;
                double calculatedBlood = alcoholGrams
                        / bodyWeight / bodyWaterRatio
                        - ( elapsedHours + hoursToSober ) * 0.13;
                bloodAlcohol = calculatedBlood * 1.33;
            }

            String status = "";

            // Thresholds are checked from the highest down with strict >, so exactly 0.3 counts as
            // sober and 3.627 falls in the second band.
            if ( roundedBloodAlcohol > 5 )
            {
                status = "Высокая вероятность летального исхода";
            } else if ( roundedBloodAlcohol > 3 )
            {
                status = "Острое отравление алкоголем, "
                        + "потеря сознания и угнетение центральной нервной системы";
            } else if ( roundedBloodAlcohol > 2.5 )
            {
                status = "Сильное опьянение, нарушение "
                        + "памяти, возможна потеря сознания";
            } else if ( roundedBloodAlcohol > 1.5 )
            {
                status = "Средняя степень опьянения, "
                        + "неясная речь, вспышки гнева, нарушения "
                        + "моторики и контроля над собой";
            } else if ( roundedBloodAlcohol > 0.3 )
            {
                status = "Установлен факт употребления алкоголя, "
                        + "признаков опьянения не выявлено";
            } else
            {
                status = "Трезв, содержание алкоголя в рамках "
                        + "физиологической нормы";
            }

            // HTML shows the level with 2 decimals and the hours with 0 decimals in yellow;
            // fromHtml from the base activity turns it into styled text.
            String concentrationLabel = "Концентрация алкоголя  "
                    + "<b><font color=\"#ffff00\">"
                    + formatNumber( 2, roundedBloodAlcohol )
                    + "  промилле</font></b> <br/>("
                    + status
                    + ")<br/>За руль можно садиться через "
                    + " <b><font color=\"#ffff00\">"
                    + formatNumber( 0, hoursToSober ) + " ч.</font></b>";
            resultText.setText( fromHtml( concentrationLabel ) );
        }
        // The panel opens after both outcomes, so the prompt for missing data appears in the same
        // place as a result.
        Animation anim = AnimationUtils.loadAnimation( this, R.anim.info_plus );
        infoPanel.startAnimation( anim );
        infoPanel.setVisibility( View.VISIBLE );
    }

    public void onClick_info( View p_view )
    {
        Animation anim = AnimationUtils.loadAnimation(
                this, R.anim.info_minus );
        infoPanel.startAnimation( anim );

        // Hiding waits 500 ms so the info_minus animation can finish first.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                infoPanel.setVisibility( View.INVISIBLE );
            }
        }, 500 );
    }

    /**
     * Selects ratio 0.7. This takes effect on the next calculation; the result already shown is
     * not recomputed.
     */
    public void onClick_vb1( View p_view )
    {
        bodyWaterRatio = 0.7;
    }

    /**
     * Selects 0.6, a smaller divisor, which gives a higher level for the same drinks.
     */
    public void onClick_vb2( View p_view )
    {
        bodyWaterRatio = 0.6;
    }
}
