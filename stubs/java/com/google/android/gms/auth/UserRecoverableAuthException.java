/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here);
 * see the README's list of stand-ins.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** The screen on which the user can allow the token. */
    public Intent getIntent() {
        return intent;
    }
}
