// Stand-in for AdMob's InterstitialAd (com.google.android.gms.ads): an ad service that can't be
// had here. There is no ad server, so no ad is loaded and none is ever shown or closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** Fetches nothing: there is no ad server here. */
    public void loadAd(AdRequest adRequest) {
    }
}
