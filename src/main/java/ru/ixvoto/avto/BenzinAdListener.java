/*
 * Implements the ads SDK's banner event callbacks with empty bodies; BenzinActivity registers it
 * on its banner before loading, so events such as a failed load or a click are received and
 * ignored.
 */
package ru.ixvoto.avto;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

// Обработчик.
public final class BenzinAdListener implements BannerAdEventListener {
    @Override
    public void onAdLoaded() {
    }
    @Override
    public void onAdFailedToLoad(@androidx.annotation.NonNull AdRequestError error) {
    }
    @Override
    public void onLeftApplication() {
    }
    @Override
    public void onReturnedToApplication() {
    }
    @Override
    public void onImpression(@androidx.annotation.Nullable ImpressionData impressionData) {
    }
    @Override
    public void onAdClicked() {
    }
}
