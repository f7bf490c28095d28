// Stand-in for AdMob's InterstitialAd (com.google.android.gms.ads): an ad service that can't be
// had here. There is no ad server, so no ad is loaded and none is ever shown or closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Fetches nothing: there is no ad server here. */
    public void loadAd(AdRequest adRequest) {
    }
}
