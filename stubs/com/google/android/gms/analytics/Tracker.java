/*
 * Stand-in for the Google Play services analytics tracker, which no registry here serves. It keeps
 * the screen name and writes each hit to the log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";
    private String mScreenName;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit " + hit + " on screen " + mScreenName);
    }
}
