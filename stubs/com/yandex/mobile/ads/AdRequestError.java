// Stand-in for Yandex Mobile Ads' AdRequestError (com.yandex.mobile.ads): an ad service that
// can't be had here.
package com.yandex.mobile.ads;

public final class AdRequestError {

    private final String mDescription;

    public AdRequestError(String description) {
        mDescription = description;
    }

    @Override
    public String toString() {
        return "AdRequestError: " + mDescription;
    }
}
