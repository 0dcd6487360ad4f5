package ru.ixvoto.avto;

import android.content.res.Configuration;

import com.yandex.mobile.ads.common.MobileAds;

/**
 * Application subclass; the ad library is initialized once per process here, before any activity
 * loads a banner.
 */
public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();

        //Начало зоны инициализации библиотеки для рекламы
        MobileAds.initialize(this, new SdkInitListener());
        //Конец зоны инициализации библиотеки для рекламы
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
