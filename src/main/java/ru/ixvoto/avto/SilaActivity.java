/*
 * Converts engine power between kilowatts and horsepower using 1 hp = 0.735 kW, and shows a second
 * figure equal to the result times 0.075. The mode string selects which input is read. onClick_vb1
 * and onClick_vb2 set the mode and swap the visible field and label, and onClick_resultat converts
 * from the matching field. The banner ad loads unless the "reclama" preference is "yes".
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

public class SilaActivity extends BaseActivity
{
    /**
     * Values from the last calculation. The value for the hidden field keeps its old content and
     * is not used.
     */
    public double kilowattValue, horsepowerValue, convertedValue;
    /**
     * "kol" reads kilowatts and outputs horsepower; "ves" reads horsepower and outputs kilowatts.
     */
    public String mode = "kol";

    public RelativeLayout rootLayout;

    public TextView resultText, unitLabel;

    public EditText kilowattInput, horsepowerInput;

    public LinearLayout infoPanel;

    public BannerAdView adView;

    @Override
    public final void onCreate( Bundle p_saved_instance_state )
    {
        super.onCreate( p_saved_instance_state );
        setContentView( R.layout.activity_sila );

        rootLayout = findViewById( R.id.activity_sila );
        resultText = findViewById( R.id.tv_result );

        TextView toolbarText = findViewById( R.id.toolbar_text );
        toolbarText.setText( resources.getString( R.string.menu_loshdvig ) );

        infoPanel = findViewById( R.id.info );
        RadioGroup rgmultiple = findViewById( R.id.radiog_style );
        RadioButton s1 = findViewById( R.id.s1 );
        RadioButton s2 = findViewById( R.id.s2 );

        unitLabel = findViewById( R.id.textView );
        kilowattInput = findViewById( R.id.edit_s );
        horsepowerInput = findViewById( R.id.edit_benzin );

        String style = prefs.getString( "style", "" );

        if ( !style.equals( "s2" ) )
        {
            rootLayout.setBackgroundColor( Color.BLACK );
        }

        adView = findViewById( R.id.banner_ad_view );
        adView.setAdUnitId( "YOUR_AD_UNIT_ID" );
        adView.setAdSize( AdSize.stickySize( 320 ) );
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setBannerAdEventListener( new SilaAdListener() );

        // A missing preference reads as "", so the ad loads unless the value is exactly "yes".
        if ( !prefs.getString( "reclama", "" ).equals( "yes" ) )
        {
            adView.loadAd( adRequest );
        }
    }

    /**
     * Only the field that matches the mode is read and required; if it is empty, the prompt is
     * shown instead of a result.
     */
    public void onClick_resultat( View p_view )
    {
        boolean kol_ok = true;

        if ( mode.equals( "kol" ) )
        {
            if ( FieldCheck.textEquals( kilowattInput, "" ) )
            {
                kilowattValue = 0;
                kol_ok = false;
            } else
            {
                kilowattValue = FieldNumber.parse( kilowattInput );
            }
        } else
        {
            if ( FieldCheck.textEquals( horsepowerInput, "" ) )
            {
                horsepowerValue = 0;
                kol_ok = false;
            } else
            {
                horsepowerValue = FieldNumber.parse( horsepowerInput );
            }
        }

        // Both conversion branches assign it before use, so it needs no initial value.
        String resultHtml;

        if ( !kol_ok )
        {
            resultText.setText( "Введите данные " );
        } else
        {
            // 1 hp = 0.735 kW
            if ( mode.equals( "ves" ) )
            {
                // Example: 150 hp times 0.735 gives 110.25 kW, and the second figure is 110.25
                // times 0.075, which is about 8.27.
                convertedValue = horsepowerValue * 0.735;
                resultHtml = "<b><font color=\"#ffff00\">"
                        + formatNumber( 1, convertedValue )
                        + "</font> кВт</b> ("
                        + formatNumber( 1, convertedValue * 0.075 )
                        + "  т.)";
            } else
            {
                // Example: 100 kW divided by 0.735 gives about 136.05 hp, and the second figure is
                // about 10.2.
                convertedValue = kilowattValue / 0.735;
                resultHtml = "<b><font color=\"#ffff00\">"
                        + formatNumber( 1, convertedValue )
                        + "</font> л.с.</b> ("
                        + formatNumber( 1, convertedValue * 0.075 )
                        + "  т.)";
            }
            resultText.setText( fromHtml( resultHtml ) );
        }
        // The panel opens after both outcomes, so the prompt and the result appear in the same
        // place.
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
     * Switches to kilowatt input; GONE removes the horsepower field from the layout, so the
     * kilowatt field takes its place.
     */
    public void onClick_vb1( View p_view )
    {
        mode = "kol";
        unitLabel.setText( "кВт" );
        kilowattInput.setVisibility( View.VISIBLE );
        horsepowerInput.setVisibility( View.GONE );
    }

    /**
     * Switches to horsepower input, reversing the visibility set by onClick_vb1.
     */
    public void onClick_vb2( View p_view )
    {
        mode = "ves";
        unitLabel.setText( "Лошадиные силы" );
        kilowattInput.setVisibility( View.GONE );
        horsepowerInput.setVisibility( View.VISIBLE );
    }
}
