// Stand-in for Yandex Mobile Ads' AdSize (com.yandex.mobile.ads): an ad service that can't be had here.
package com.yandex.mobile.ads;

public final class AdSize {

    public static final AdSize BANNER_320x50 = new AdSize();

    private AdSize() {
    }
}
