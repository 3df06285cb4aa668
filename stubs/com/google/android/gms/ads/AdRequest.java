/*
 * Stand-in for the Google Play services ad request. The stand-in AdView asks no network, so a
 * request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
