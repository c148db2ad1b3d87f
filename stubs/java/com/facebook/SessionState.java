/*
 * Stand-in for the Facebook SDK's SessionState (a sign-in service that can't be had here);
 * see the README's list of stand-ins.
 */
package com.facebook;

public enum SessionState {
    CREATED,
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
