/*
 * Launches the real app path under Robolectric and reports what it shows. It first seeds a
 * location fix and a geocoder answer, then starts whatever activity the manifest names as launcher
 * and dumps its view tree. After that it pumps the main looper until a download is enqueued or the
 * time runs out, and dumps the tree again.
 */
package com.bratetia.michaelkors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Collections;
import java.util.Locale;

/**
 * The app's start under Robolectric, its host here; not one of the tests (it asserts nothing).
 * Run: mvn -B -q test -Dtest=AppStart (README). It launches the manifest's launcher activity as
 * Android would, prints what the first screen shows, then lets the app run for a while and prints
 * what it did. The host's part: the device has a location fix, its geocoder knows the address
 * (country from -Dstart.country, US by default), and DownloadManager takes the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.74);
        fix.setLongitude(-73.99);
        // The network provider is enabled and given a last known location, so a fix is available
        // at once without waiting for location updates.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "5th Avenue");
        address.setLocality("New York");
        address.setCountryName("Somewhere");
        address.setCountryCode(System.getProperty("start.country", "US"));
        // HostGeocoder's list is static, so it answers every Geocoder the app creates, on any
        // thread.
        HostGeocoder.addresses = Collections.singletonList(address);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the launch intent rather than named here, so this keeps working
        // if the manifest's launcher changes.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the first screen is laid
        // out before it is printed.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher activity: " + launcher.getName());
        System.out.println("First screen:");
        print(activity.getWindow().getDecorView(), "  ");

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // start.seconds sets the wait and defaults to 10; for example -Dstart.seconds=30 puts the
        // deadline 30 000 ms ahead.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 10) * 1000;
        while (System.currentTimeMillis() < end && downloads.getRequestCount() == 0) {
            // The paused main looper only runs queued work when idled, and the real sleep gives
            // the app's background threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        if (downloads.getRequestCount() > 0) {
            // This cast assumes the launcher is SplashActivity; its downloadId picks the request
            // whose URI is printed.
            long id = ((SplashActivity) activity).downloadId;
            System.out.println("Download enqueued: " + shadowOf(downloads.getRequest(id)).getUri());
        } else {
            System.out.println("No download enqueued.");
        }
        System.out.println("Screen now:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id (View.NO_ID is -1) are printed by class name only.
        if (view.getId() > 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Only determinate bars print a value, for example "progress 40%".
        if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            line.append(" progress ").append(((ProgressBar) view).getProgress()).append('%');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
