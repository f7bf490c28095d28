// Stand-in for Yandex Mobile Ads' banner view (com.yandex.mobile.ads): an ad service that can't
// be had here. Layouts inflate it; it has no size, since no ad is ever loaded.
package com.yandex.mobile.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdEventListener mAdEventListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlockId(String blockId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        mAdEventListener = adEventListener;
    }

    /** There is no ad server here: answers at once that no ad is available. */
    public void loadAd(AdRequest adRequest) {
        if (mAdEventListener != null) {
            mAdEventListener.onAdFailedToLoad(new AdRequestError("no ad available"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No size until an ad is loaded, and none ever is.
        setMeasuredDimension(0, 0);
    }
}
