/*
 * Holds process-wide UI and analytics helpers: when the application starts, onCreate stores the
 * instance in a static field and then builds the analytics objects that the static getters hand
 * out. The font helpers load a typeface from the app's assets through that stored instance, so
 * they and the getters depend on onCreate having run first; before it, sInstance and the analytics
 * fields are null. The text-style helpers walk a view tree recursively, so one call on a layout
 * root restyles each TextView found under it.
 */
package com.bratetia.michaelkors;

import android.app.Application;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;

public class MichaelKorsApp extends Application {

    /**
     * Null until onCreate assigns it; applyFont and applyFontNoSpacing dereference it to reach the
     * assets.
     */
    public static MichaelKorsApp sInstance;

    public static final String FONT_GOTHAM_MEDIUM = "fonts/Gotham-Medium.ttf";
    public static final String FONT_HIRAGINO_SANS_GB_W3 = "fonts/Hiragino Sans GB W3.otf";

    /**
     * Applied to the analytics logger in initAnalytics.
     */
    private static final Logger.LogLevel logLevel = Logger.LogLevel.INFO;
    private static GoogleAnalytics analytics;
    private static Tracker tracker;
    /** Kept here because SharedPreferences holds its listeners only weakly. */
    private PreferenceChangeListener preferenceChangeListener;

    /**
     * Initialize the Google Analytics objects.
     */
    private void initAnalytics() {
        analytics = GoogleAnalytics.getInstance(this);
        // Fetched once at startup and shared through getGaTracker, so every screen reports through
        // the same tracker.
        tracker = analytics.getTracker("UA-XXXXXXXX-X");
        analytics.setDryRun(false); // not in debug mode, send data for real tracking
        analytics.getLogger().setLogLevel(logLevel);
        preferenceChangeListener = new PreferenceChangeListener(this);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    public static void applyFont(TextView tv, String fontFileName) {
        // No typeface cache is kept here, so each call asks the asset manager for the font file
        // again.
        Typeface typeface = Typeface.createFromAsset(sInstance.getAssets(), fontFileName);
        tv.setTypeface(typeface);
        // Android computes line height as height times the multiplier plus the extra, so a 20 px
        // line becomes 20 × 1.3 + 1.3 = 27.3 px.
        tv.setLineSpacing(1.3f, 1.3f);
    }

    public static void applyFontNoSpacing(TextView tv, String fontFileName) {
        Typeface typeface = Typeface.createFromAsset(sInstance.getAssets(), fontFileName);
        tv.setTypeface(typeface);
    }

    /**
     * Depth-first: a TextView is styled and not descended into, a ViewGroup is recursed into, and
     * any other view is left as it is.
     */
    public static void applyTextStyle(View view) {
        if (view instanceof TextView) {
            applyFont((TextView) view, MichaelKorsApp.FONT_GOTHAM_MEDIUM);
        } else if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    applyTextStyle(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /**
     * Same walk as applyTextStyle, but it leaves each TextView's line spacing as it was.
     */
    public static void applyTextStyleNoSpacing(View view) {
        if (view instanceof TextView) {
            applyFontNoSpacing((TextView) view, MichaelKorsApp.FONT_GOTHAM_MEDIUM);
        } else if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    applyTextStyleNoSpacing(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /**
     * Returns null if called before onCreate has run initAnalytics.
     */
    public static GoogleAnalytics getGaInstance(){
        return analytics;
    }

    public static Tracker getGaTracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initAnalytics so the static helpers can reach the assets from any
        // component created after startup.
        sInstance = this;
        initAnalytics();
    }
}
