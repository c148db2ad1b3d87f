/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't be had here);
 * see the README's list of stand-ins.
 */
package com.google.android.gms.plus;

public final class People {
    private People() {
    }

    public interface LoadPeopleResult {
    }
}
