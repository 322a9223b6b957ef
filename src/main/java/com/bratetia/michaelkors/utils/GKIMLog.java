package com.bratetia.michaelkors.utils;

import android.util.Log;

/**
 * The app's logger. A priority below Log.VERBOSE, such as the 0 most callers pass, logs at DEBUG.
 */
public class GKIMLog {
    static final String TAG = "MichaelKors";

    public static void log(final int priority, final String message) {
        Log.println(priority < Log.VERBOSE ? Log.DEBUG : priority, TAG, String.valueOf(message));
    }
}
