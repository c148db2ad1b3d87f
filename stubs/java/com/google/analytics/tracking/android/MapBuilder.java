/*
 * Stand-in for Google Analytics v3 (an analytics service that can't be had here);
 * see the README's list of stand-ins.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> hit = new HashMap<String, String>();

    private MapBuilder() {
    }

    public static MapBuilder createException(String description, Boolean fatal) {
        MapBuilder builder = new MapBuilder();
        builder.hit.put("&t", "exception");
        builder.hit.put("&exd", description);
        builder.hit.put("&exf", fatal ? "1" : "0");
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(hit);
    }
}
