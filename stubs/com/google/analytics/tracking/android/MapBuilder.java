/*
 * Stand-in for Google Analytics v3's MapBuilder: builds a hit's fields under the service's parameter names.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds only app-view and event hits, unlike Google Analytics v3's MapBuilder, which also has
 * set() and other hit types.
 */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    private MapBuilder(String hitType) {
        map.put("&t", hitType);
    }

    public static MapBuilder createAppView() {
        return new MapBuilder("appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder("event");
        builder.map.put("&ec", category);
        builder.map.put("&ea", action);
        builder.map.put("&el", label);
        if (value != null) {
            builder.map.put("&ev", value.toString());
        }
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
