/*
 * Takes a payment amount and rejects an empty entry or anything under 50 with a message in an
 * animated info panel. Otherwise it opens a payment web page with the amount, login and email in
 * the query string. click_pay shows the info panel and onClick_info hides it.
 */
package ru.ixvoto.avto;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.BaseActivity;
import common.FieldCheck;

public class MoneyActivity extends BaseActivity
{
    public RelativeLayout rootLayout;

    public TextView toolbarText;

    public EditText sumInput;

    public TextView resultText;
    public LinearLayout infoPanel;

    @Override
    public final void onCreate( Bundle p_saved_instance_state )
    {
        super.onCreate( p_saved_instance_state );
        setContentView( R.layout.activity_money );

        toolbarText = findViewById( R.id.toolbar_text );
        sumInput = findViewById( R.id.edit_rashod );
        rootLayout = findViewById( R.id.activity_money );
        resultText = findViewById( R.id.tv_result );
        infoPanel = findViewById( R.id.info );

        // Same theme rule as the other screens: any style other than "s2", including a missing
        // one, gives a black background.
        String style = prefs.getString( "style", "" );

        if ( !style.equals( "s2" ) )
        {
            rootLayout.setBackgroundColor( Color.BLACK );
        }

        toolbarText.setText( resources.getString( R.string.app_name ) );

        screenName = "nastr";
    }

    public void click_pay( View p_view )
    {
        // The || short-circuits, so parseDouble runs only on non-empty text; 49.99 or 0 show the
        // message, while 50 passes.
        if ( FieldCheck.textEquals( sumInput, "" ) || Double.parseDouble(
                sumInput.getText().toString() ) < 50 )
        {
            resultText.setText( "Укажите сумму оплаты от 50 рублей" );
            Animation anim = AnimationUtils.loadAnimation(
                    this, R.anim.info_plus );
            infoPanel.startAnimation( anim );
            infoPanel.setVisibility( View.VISIBLE );
        } else
        {
            // The amount goes into the query exactly as typed, while login and email from the base
            // activity are URL-encoded. ACTION_VIEW hands the link to whichever app can view it.
            Intent myIntent = new Intent( Intent.ACTION_VIEW,
                    Uri.parse( "https://pay.example/pay.php?apk=Avto&sum="
                            + sumInput.getText().toString()
                            + "&login=" + Uri.encode( login )
                            + "&email=" + Uri.encode( email ) ) );
            startActivity( myIntent );
        }
    }

    public void onClick_info( View p_view )
    {
        Animation anim = AnimationUtils.loadAnimation(
                this, R.anim.info_minus );
        infoPanel.startAnimation( anim );

        // Visibility changes 500 ms later so the info_minus animation can play first; INVISIBLE
        // keeps the panel's layout space.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                infoPanel.setVisibility( View.INVISIBLE );
            }
        }, 500 );
    }
}
