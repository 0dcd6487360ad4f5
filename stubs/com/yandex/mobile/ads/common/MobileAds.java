// Stand-in for the ad SDK's MobileAds (the real SDK can't be had here): nothing to set up, so it
// reports at once that it is ready.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, InitializationListener listener) {
        // Calls back at once, unlike the real asynchronous set-up.
        listener.onInitializationCompleted();
    }
}
