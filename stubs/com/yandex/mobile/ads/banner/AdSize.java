// Stand-in for the ad SDK's AdSize (the real SDK can't be had here): the placeholder banner takes
// its size from the layout, so no size is kept.
package com.yandex.mobile.ads.banner;

public final class AdSize {
    public static AdSize stickySize(int width) {
        return new AdSize();
    }
}
