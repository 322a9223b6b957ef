/*
 * Watches shared preferences. When the trackingPreference key changes, it passes that boolean to
 * Google Analytics as the app-wide opt-out flag; a missing value counts as false, which leaves
 * tracking on.
 */
package com.bratetia.michaelkors;

import android.content.SharedPreferences;

import com.google.analytics.tracking.android.GoogleAnalytics;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MichaelKorsApp app;

    PreferenceChangeListener(final MichaelKorsApp app) {
        this.app = app;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        if (key.equals("trackingPreference")) {
            GoogleAnalytics.getInstance(app.getApplicationContext())
                    .setAppOptOut(sharedPreferences.getBoolean(key, false));
        }
    }

}
