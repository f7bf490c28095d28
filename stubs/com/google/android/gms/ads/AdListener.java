// Stand-in for AdMob's AdListener (com.google.android.gms.ads): an ad service that can't be had here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
