// Stand-in for Google Play services' LocationClient, on the platform LocationManager: the last
// location is its freshest last known fix, and updates come from its GPS provider for high
// accuracy, from its network provider otherwise. Like Play services, it takes location calls only
// while connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connected;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Reports onConnected, or onConnectionFailed, from the main looper. */
    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Success here depends only on the platform location service being present, while
                // Play services checks that its own app is installed and up to date.
                int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                if (result == ConnectionResult.SUCCESS) {
                    connected = true;
                    callbacks.onConnected(null);
                } else {
                    failedListener.onConnectionFailed(new ConnectionResult(result, null));
                }
            }
        });
    }

    /** Drops a pending connect and any updates still requested. */
    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        connected = false;
        for (android.location.LocationListener platformListener : listeners.values()) {
            manager().removeUpdates(platformListener);
        }
        listeners.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    public Location getLastLocation() {
        checkConnected();
        LocationManager manager = manager();
        Location freshest = null;
        // Returns the newest last known fix over the enabled platform providers, where Play
        // services gives its fused provider's last location.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (freshest == null || location.getTime() > freshest.getTime())) {
                freshest = location;
            }
        }
        return freshest;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        checkConnected();
        removeLocationUpdates(listener);
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        listeners.put(listener, platformListener);
        // Uses one platform provider: GPS for PRIORITY_HIGH_ACCURACY and network for any other
        // priority, where Play services fuses its location sources.
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager().requestLocationUpdates(provider, request.interval, 0f, platformListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(LocationListener listener) {
        checkConnected();
        android.location.LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null) {
            manager().removeUpdates(platformListener);
        }
    }
}
