/*
 * Receives banner ad events for the drink calculator screen and acts on none of them. All six
 * callbacks have empty bodies, so loading, failures, clicks, leaving the app and impressions
 * trigger no code here.
 */
package ru.ixvoto.avto;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public final class RulAdListener implements BannerAdEventListener
{
    @Override
    public final void onAdLoaded()
    {
    }

    @Override
    public final void onAdFailedToLoad( AdRequestError p_error )
    {
    }

    @Override
    public final void onAdClicked()
    {
    }

    @Override
    public final void onLeftApplication()
    {
    }

    @Override
    public final void onReturnedToApplication()
    {
    }

    @Override
    public final void onImpression( ImpressionData p_impression_data )
    {
    }
}
