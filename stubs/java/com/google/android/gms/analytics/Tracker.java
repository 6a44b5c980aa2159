// Stand-in for Google Analytics' Tracker: each hit is written to the log under tag "GA", nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("GA", "screen=" + screenName + " hit=" + hit);
    }
}
