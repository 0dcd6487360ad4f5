// Stand-in for the ad SDK's AdRequestError (the real SDK can't be had here).
package com.yandex.mobile.ads.common;

public final class AdRequestError {
}
