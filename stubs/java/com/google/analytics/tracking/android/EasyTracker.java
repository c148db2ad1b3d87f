/*
 * Stand-in for Google Analytics v3 (an analytics service that can't be had here);
 * see the README's list of stand-ins.
 * send() logs the hit it is given instead of sending it.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    public static final String TAG = "EasyTracker";

    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, hit.toString());
    }
}
