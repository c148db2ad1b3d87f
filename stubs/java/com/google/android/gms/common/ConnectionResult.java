/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here);
 * see the README's list of stand-ins.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int API_UNAVAILABLE = 16;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** No resolution can be offered here. */
    public PendingIntent getResolution() {
        return null;
    }
}
