/*
 * Stand-in for the Google Play services ad banner, which no registry here serves. There is no ad
 * network to ask, so every load tells the listener that no ad loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /** The error code given to the listener when no ad could be had. */
    private static final int ERROR_NO_AD = 3;
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (mAdListener != null) {
            mAdListener.onAdFailedToLoad(ERROR_NO_AD);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
