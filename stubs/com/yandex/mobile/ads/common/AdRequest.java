// Stand-in for the ad SDK's AdRequest (the real SDK can't be had here): a request with no targeting.
package com.yandex.mobile.ads.common;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
