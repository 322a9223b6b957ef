/*
 * Checks that LocationHelper defers location updates until its client connects, then sends them to
 * the platform location service and removes them on stop. The SplashActivity is only created at
 * first, so the helper is asked for updates before its client has connected. GPS is enabled with a
 * last fix in the shadow location manager, and the GPS requests are counted there.
 */
package com.bratetia.michaelkors.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bratetia.michaelkors.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void updatesGoToTheLocationServiceAndNoAddressBeforeALookup() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        try {
            SplashActivity activity = controller.get();
            LocationHelper helper = LocationHelper.getInstanceLocationHelper(activity);
            // The helper keeps the activity it was given as its context.
            assertSame(activity, helper.context);
            ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
            locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48.85);
            fix.setLongitude(2.35);
            locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

            // Asked for before the client has connected: the updates start once it has.
            helper.startUpdates(null);
            helper.getLocation(null);
            // Before the activity starts nothing is registered with GPS, and with no lookup yet
            // there is no address.
            assertEquals(0, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size());
            assertNull(helper.getStringAddress());
            // Starting the activity and running the looper lets the client connect; the deferred
            // request then appears as one GPS request every 5000 ms.
            controller.start();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size());
            assertEquals(5000, locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
            helper.getLocation(null);
            // Stopping removes that request, leaving none.
            helper.stopUpdates(null);
            assertEquals(0, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        } finally {
            // Runs even when an assertion fails, so the activity is always ended.
            controller.stop().destroy();
        }
    }
}
