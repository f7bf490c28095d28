// Stand-in for AdMob's banner view (com.google.android.gms.ads): an ad service that can't be had
// here. There is no ad server, so no ad is ever loaded and the view keeps no size.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Fetches nothing: there is no ad server here. */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No size until an ad is loaded, and none ever is.
        setMeasuredDimension(0, 0);
    }
}
