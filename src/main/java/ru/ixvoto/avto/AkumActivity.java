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

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import common.BaseActivity;
import common.FieldCheck;
import common.FieldNumber;

/**
 * Screen that estimates battery charge time from three inputs; the result and info panel share one
 * view, shown by onClick_resultat and hidden by onClick_info.
 */
public class AkumActivity extends BaseActivity {
    public RelativeLayout rl;
    public TextView resultat;
    public LinearLayout info;
    public EditText editSostoyanie;
    public EditText editRashod;
    public EditText editTok;
    public double s,r,t,result;
    public BannerAdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akum);
        // Activity
        rl = findViewById(R.id.activity_akum);
        //Result
        resultat = findViewById(R.id.tv_result);

        //Title
        TextView mTitle = findViewById(R.id.toolbar_text);
        mTitle.setText(resources.getString(R.string.menu_akum));

        //Info View
        info = findViewById(R.id.info);

        //EditText
        editSostoyanie = findViewById(R.id.edit_s);
        editRashod = findViewById(R.id.edit_rashod);
        editTok = findViewById(R.id.edit_tok);

        //Стиль приложения
        String pref = prefs.getString("style","");
        // Any style value other than "s2", including a missing one read as "", gets the black
        // background.
        if (!pref.equals("s2")){
            rl.setBackgroundColor(Color.BLACK);
        }

        //RECLAMA   ***************
        // Создание экземпляра рекламы.
        // Укажите идентификатор рекламного блока.
        adView = findViewById(R.id.banner_ad_view);
        // The banner is configured and given its listener before loading; loadAd is only reached
        // when the "reclama" preference is not "yes".
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        // Задание размера рекламы.
        AdSize stickySize = AdSize.stickySize(320);
        // Задание размера рекламы.
        adView.setAdSize(stickySize);
        // Создание объекта таргетирования рекламы.
        final AdRequest adRequest = new AdRequest.Builder().build();
        // Установление слушателя для отслеживания событий, связанных с баннером.
        adView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                // Этот метод вызывается при успешной загрузке данных в баннер.
            }

            @Override
            public void onAdFailedToLoad(@androidx.annotation.NonNull AdRequestError error) {
                // Этот метод вызывается, когда при загрузке или показе возникает ошибка.
            }
            @Override
            public void onLeftApplication() {
                // Этот метод вызывается, когда нажатие на объявление приведет к переходу пользователя в другое приложение (например, приложение веб-браузера).
            }
            @Override
            public void onReturnedToApplication() {
                // Этот метод вызывается после закрытия другого приложения и возврата пользователя в приложение.
            }
            @Override
            public void onImpression(@androidx.annotation.Nullable ImpressionData impressionData) {
                // Этот метод вызывается при успешном регистрации показа рекламы (не воспринимать как уведомление о клике).
            }
            @Override
            public void onAdClicked() {
                // Этот метод вызывается, когда отслеживается нажатие на рекламу.
            }
        });
        // Загрузка объявления.
        if (!prefs.getString("reclama", "").equals("yes")) {
            adView.loadAd(adRequest);
        }

    }
    //Выполнение расчета
    public void onClick_resultat(View view)
    {
        // x stays true only if all three fields are non-empty; each empty field is set to 0 and
        // clears it, so all fields are still checked before the message is shown.
        boolean x = true;
        if (!FieldCheck.textEquals(editRashod, ""))
        {
            r = FieldNumber.parse(editRashod);
        }
        else
        {
            r = 0;
            x = false;
        }
        if (!FieldCheck.textEquals(editSostoyanie, ""))
        {
            s = FieldNumber.parse(editSostoyanie);
        }
        else
        {
            s = 0;
            x = false;
        }
        if (!FieldCheck.textEquals(editTok, ""))
        {
            t = FieldNumber.parse(editTok);
        }
        else
        {
            t = 0;
            x = false;
        }
        if (!x) {resultat.setText("Введите данные ");}
        else {
            // Computes s/100*r/t*2, then rounds up to one decimal: s=50, r=60, t=6 gives 10.0; a
            // value like 4.31 becomes 4.4. A zero t yields infinity, since double division does
            // not throw.
            result =  (Math.ceil(s/100*r/t*2*10))/10;
            String result1 = "Время до полной зарядки = <b><font color=\"#ffff00\">"+formatNumber(0,result)+"</font></b> час(ов)";
            resultat.setText(fromHtml(result1));
        }
        //info
        Animation a = AnimationUtils.loadAnimation(this, R.anim.info_plus);
        // The panel is shown in both branches, so the prompt to enter data is visible too.
        info.startAnimation(a);
        info.setVisibility(View.VISIBLE);
    }
    //Закрытие info
    public void onClick_info(View view){
        Animation a = AnimationUtils.loadAnimation(this, R.anim.info_minus);
        info.startAnimation(a);
        // The 500 ms delay lets the closing animation play before the panel is removed from
        // layout; hiding it at once would cut the animation off.
        Handler h = new Handler();
        h.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                info.setVisibility(View.GONE);
            }
        }, 500);
    }
}
