/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here);
 * see the README's list of stand-ins. Scopes ask for nothing here.
 */
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String scopeUri) {
    }
}
