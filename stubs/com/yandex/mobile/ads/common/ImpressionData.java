// Stand-in for the ad SDK's ImpressionData (the real SDK can't be had here).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
