/*
 * Stand-in for the Google Play services ad listener: the callbacks an AdView gives after a load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
