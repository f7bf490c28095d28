// Stand-in for Yandex Mobile Ads' AdEventListener (com.yandex.mobile.ads): an ad service that
// can't be had here.
package com.yandex.mobile.ads;

public interface AdEventListener {

    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    /** Does nothing on either event; callers override what they need. */
    class SimpleAdEventListener implements AdEventListener {

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(AdRequestError error) {
        }
    }
}
