package ru.ixvoto.avto;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class DvigActivity extends BaseActivity {

    public RelativeLayout activityDvigRelativeLayout;
    public TextView tvResult;
    public EditText s;
    public EditText rashod;
    public EditText tok;
    public LinearLayout infoLayout;
    public BannerAdView mBannerAdView;

    public double rast, benz, tur ,resultat_benz;

    /**
     * Binds the inputs and the result panel, then sets up the banner. Everything runs in this
     * order on every creation.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_dvig);

	activityDvigRelativeLayout = findViewById(R.id.activity_dvig);

	tvResult = findViewById(R.id.tv_result);

	TextView tvTitle = findViewById(R.id.toolbar_text);
	tvTitle.setText(resources.getString(R.string.menu_m3dvig));


	infoLayout = findViewById(R.id.info);

	s = findViewById(R.id.edit_s);
	rashod = findViewById(R.id.edit_rashod);
	tok = findViewById(R.id.edit_tok);

	// The background turns black for every stored style except "s2", including when no style is
	// stored.
	if (!prefs.getString("style","").equals("s2")) {
	    activityDvigRelativeLayout.setBackgroundColor(Color.BLACK);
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
	    // The banner loads only when "reclama" is not "yes". A missing setting reads as "", so ads
	    // load by default.
	    mBannerAdView.loadAd(adRequest);   // Включено, обычный режим
	}
    }

    public void onClick_info(View view) {

	Animation anim = AnimationUtils.loadAnimation(this, R.anim.info_minus);
	infoLayout.startAnimation(anim);

	Handler handler = new Handler();
	// The delay lets info_minus play before the panel leaves the layout. The 500 ms is not linked
	// to the animation's own duration in this code.
	handler.postDelayed(() -> infoLayout.setVisibility(View.GONE), 500);

    }

    /**
     * Each field for which FieldCheck.textEquals(field, "") holds is set to 0 and clears otvet.
     * All three are checked before the message or result is chosen.
     */
    public void onClick_resultat(View view) {

	boolean otvet = true; // Все ли нужные данные введены
	String text; // Текст результата

	// S

	if (FieldCheck.textEquals(s, "")){
	    rast=0;
	    otvet=false;
	}
	else rast = FieldNumber.parse(s);

	if (FieldCheck.textEquals(rashod, "")){
	    benz=0;
	    otvet=false;
	}
	else benz = FieldNumber.parse(rashod);

	if (FieldCheck.textEquals(tok, "")){
	    tur=0;
	    otvet=false;
	}
	else tur = FieldNumber.parse(tok);

	if (!otvet)
	{
	    tvResult.setText("Введите данные ");
	}
	else {

	    // Example: rast 8, benz 8.4, tur 4 gives 64 × 3.14 × 8.4 × 4 = 6752.256.
	    resultat_benz=rast * rast * 3.14 * benz * tur;
	    // Math.ceil always rounds up: 6752.256 / 1000 = 6.752 shows as 7, and even 6.001 would
	    // show as 7.
	    resultat_benz=Math.ceil(resultat_benz / 1000);

	    text = "Объём ДВС = <b><font color=\"#ffff00\">"+ formatNumber(0,resultat_benz);
	    text=text +"</font></b> m3";

	    tvResult.setText(fromHtml(text));
	} // else

	Animation anim = AnimationUtils.loadAnimation(this, R.anim.info_plus);
	infoLayout.startAnimation(anim);
	// The panel is shown in both outcomes, so either the prompt or the result becomes visible.
	infoLayout.setVisibility(View.VISIBLE);

    } // onclick_resultat
}
