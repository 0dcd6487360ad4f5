// Stand-in for the ad SDK's AdSize (the real SDK can't be had here): only the width is kept.
package com.yandex.mobile.ads.banner;

public final class AdSize {
    public final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize stickySize(int width) {
        return new AdSize(width);
    }
}
