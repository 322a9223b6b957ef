// Stand-in for Google Analytics v3's GoogleAnalytics: one instance per application, with its
// trackers, dry-run and opt-out flags and logger. As in v3, the opt-out lasts until the app ends.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    static final String TAG = "GAV3";
    private static GoogleAnalytics instance;

    private final Context context;
    boolean dryRun;
    boolean appOptOut;
    private Logger.LogLevel logLevel;
    private final Logger logger = new Logger() {
        @Override
        public void setLogLevel(LogLevel level) {
            logLevel = level;
        }
    };

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new GoogleAnalytics(app);
        }
        return instance;
    }

    public Tracker getTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
        Log.i(TAG, "App opt out: " + optOut);
    }

    public Logger getLogger() {
        return logger;
    }
}
