/*
 * Shows the main menu and launches one tool screen per button, giving the background a colour from
 * the "style" preference. Every click_ handler runs the same sequence. It sets progressState to
 * "yes" and calls startProgress so the bar fills while the next screen opens. It then starts the
 * target activity with the extra "file" set to "new", applies a custom transition and finishes
 * this activity. onStop resets progressState and hides the bar, so the flag and the bar are the
 * state shared between the handlers and the lifecycle.
 */
package ru.ixvoto.avto;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.BaseActivity;

public class MenuActivity extends BaseActivity
{
    /**
     * Decelerate curve with factor 2, so the fill moves fast at first and slows toward 100; one
     * static instance serves every animation.
     */
    public static final DecelerateInterpolator progressInterpolator =
            new DecelerateInterpolator( 2f );

    public RelativeLayout rootLayout;
    public ProgressBar progressBar;
    /**
     * Progress flag kept as text: "yes" while a launch animation is running, "no" otherwise.
     * startProgress and onStop compare against exactly these two strings.
     */
    public String progressState = "no";

    public ImageView toolbarImage;
    public TextView toolbarText;

    /**
     * The views can only be found after setContentView has inflated the layout, so binding, the
     * toolbar logo and title, and the theme follow it.
     */
    @Override
    public final void onCreate( Bundle p_saved_instance_state )
    {
        super.onCreate( p_saved_instance_state );
        setContentView( R.layout.activity_menu );

        // screenName is a field inherited from the base activity, set here to "menu".
        screenName = "menu";

        rootLayout = findViewById( R.id.activity_menu );
        progressBar = findViewById( R.id.progressBar );

        toolbarImage = findViewById( R.id.toolbar_image );
        toolbarText = findViewById( R.id.toolbar_text );

        toolbarImage.setImageResource( R.drawable.logo );
        toolbarText.setText( resources.getString( R.string.menu ) );

        // A missing preference reads as "", so the default case, like any value other than "s2",
        // gets a black background.
        String style = prefs.getString( "style", "" );

        if ( !style.equals( "s2" ) )
        {
            rootLayout.setBackgroundColor( Color.BLACK );
        }
    }

    /**
     * Runs when the menu leaves the screen; a bar still shown from a launch is hidden and the flag
     * set back to "no", so the bar is not left visible.
     */
    @Override
    public final void onStop()
    {
        super.onStop();

        if ( progressState.equals( "yes" ) )
        {
            progressBar.setVisibility( View.INVISIBLE );
            progressState = "no";
        }
    }

    /**
     * Animates the bar's "progress" property from 0 to 100 over 3000 ms, and only when the flag is
     * "yes". Callers must set the flag first, or the call does nothing.
     */
    public final void startProgress()
    {
        if ( progressState.equals( "yes" ) )
        {
            progressBar.setVisibility( View.VISIBLE );
            final ObjectAnimator l_animator = ObjectAnimator.ofInt( progressBar,
                    "progress", 0, 100 );
            l_animator.setInterpolator( progressInterpolator );
            l_animator.setDuration( 3000 );
            l_animator.start();
        }
    }

    /**
     * Opens the about screen. Like every handler below, it uses request code 1 and calls finish()
     * last, so this menu leaves the back stack once the target has started.
     */
    public void click_about( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                AboutActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        // overridePendingTransition must come straight after startActivity to replace the default
        // animation with the diagonal-slide enter and alpha exit.
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    public void click_rul( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                RulActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    public void click_benzin( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                BenzinActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    /**
     * Opens RegionsActivity, which only displays a layout and does not read the "file" extra.
     */
    public void click_regions( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                RegionsActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    public void click_litr( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                LitrActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    public void click_km( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                KmActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    public void click_akum( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                AkumActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    public void click_tormoz( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                TormozActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    public void click_skorost( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                SkorostActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    public void click_dlina( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                DlinaActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    /**
     * Here the handler name and its target differ: this button opens SilaActivity, the power
     * converter.
     */
    public void click_loshdvig( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                SilaActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

    public void click_dvig( View p_view )
    {
        progressState = "yes";
        startProgress();

        Intent intent = new Intent( getApplicationContext(),
                DvigActivity.class );
        intent.putExtra( "file", "new" );
        startActivityForResult( intent, 1 );
        overridePendingTransition( R.anim.diagonaltranslate,
                R.anim.alpha );
        finish();
    }

}
