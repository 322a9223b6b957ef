// Stand-in for Google Analytics v3's Tracker: keeps the fields set on it and sends each hit, built
// from them and the hit's own parameters, to the analytics log (no analytics service here).
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put(Fields.TRACKING_ID, trackingId);
    }

    public void set(String name, String value) {
        fields.put(name, value);
    }

    /** Logs the hit under the tag "GAV3" as "Hit: {...}"; nothing while opted out or in dry run. */
    public void send(Map<String, String> params) {
        if (analytics.appOptOut || analytics.dryRun) {
            return;
        }
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        Log.i(GoogleAnalytics.TAG, "Hit: " + hit);
    }
}
