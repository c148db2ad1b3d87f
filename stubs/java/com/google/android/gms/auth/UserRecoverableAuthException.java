/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here);
 * see the README's list of stand-ins.
 */
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
