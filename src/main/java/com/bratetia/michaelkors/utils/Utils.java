/*
 * Small Android helpers for the splash screen: a connectivity check, a check that either the GPS
 * or the network location provider is on, and a dialog that either opens the location settings or
 * lets the SplashActivity continue with its update check.
 */
package com.bratetia.michaelkors.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.bratetia.michaelkors.SplashActivity;

public class Utils {

    public static boolean isConnected(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network counts as disconnected, and so does one that exists but is not
        // yet connected.
        return info != null && info.isConnected();
    }

    public static boolean isEnabledLocationAcess(final Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough to count as enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Offers the location settings. Going on without them lets the splash screen run its update
     * check with the default server.
     */
    public static void buildAlertMessageNoLocationAcess(final Context context) {
        // Not cancelable, so back cannot dismiss it and the user has to pick one of the buttons.
        new AlertDialog.Builder(context)
                .setMessage("Location access is off. Turn it on to pick the nearest server?")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Only opens the settings screen; the update check is not started from
                        // here.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                    // context must be a SplashActivity, or the cast below throws
                    // ClassCastException.
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        ((SplashActivity) context).checkUpdate();
                    }
                })
                .show();
    }
}
