// Stand-in for Yandex Mobile Ads' AdRequest (com.yandex.mobile.ads): an ad service that can't be had here.
package com.yandex.mobile.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
