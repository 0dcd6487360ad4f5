/*
 * Gives TormozActivity's banner a listener whose callbacks all have empty bodies. Ad loads, load
 * errors, clicks, leaving and returning to the app, and impressions are all received but cause no
 * further action.
 */
package ru.ixvoto.avto;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/**
 * Banner ad listener that ignores all events
 */
public final class TormozBannerListener implements BannerAdEventListener {

    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdFailedToLoad(AdRequestError error) {
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onLeftApplication() {
    }

    @Override
    public final void onReturnedToApplication() {
    }

    @Override
    public final void onImpression(ImpressionData impressionData) {
    }
}
