// Stand-in for the ad SDK's BannerAdView (the real SDK can't be had here): loads no real ad. It
// stays hidden until loadAd, then shows as a plain grey placeholder and reports the ad as loaded.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends View {
    private BannerAdEventListener listener;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds at once here, unlike the real asynchronous load.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.GRAY);
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
