/*
 * Stand-in for Google Analytics v3's EasyTracker (the analytics service is not reachable here): one tracker
 * for the app that keeps fields set with set() and writes each hit, with those fields, to android.util.Log
 * (tag "EasyTracker") in place of sending it to the service.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {

    private static final String TAG = "EasyTracker";
    private static final EasyTracker instance = new EasyTracker();
    private final Map<String, String> fields = new TreeMap<String, String>();

    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<String, String>(fields);
        all.putAll(hit);
        Log.i(TAG, "hit " + all);
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "activityStart " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activityStop " + activity.getClass().getName());
    }
}
