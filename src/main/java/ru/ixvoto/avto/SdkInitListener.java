package ru.ixvoto.avto;

import android.util.Log;

import com.yandex.mobile.ads.common.InitializationListener;

// Слушатель событий, связанных с инициализацией.
public final class SdkInitListener implements InitializationListener {
    /**
     * Only logs; activities do not wait for this callback before calling loadAd.
     */
    @Override
    public void onInitializationCompleted() {
        // Этот метод вызывается после завершения инициализации, что является сигналом о том, что SDK готов к загрузке объявлений.
        Log.d("YandexMobileAds", "SDK initialized");
    }
}
