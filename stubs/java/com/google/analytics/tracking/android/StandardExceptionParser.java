/*
 * Stand-in for Google Analytics v3 (an analytics service that can't be had here);
 * see the README's list of stand-ins.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable throwable) {
        return throwable.getClass().getSimpleName() + " (" + throwable.getMessage() + ") {" + threadName + "}";
    }
}
