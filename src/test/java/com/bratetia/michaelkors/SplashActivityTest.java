/*
 * Runs SplashActivity end to end against a local HTTP server. setUp writes update.xml files and a
 * film into a temporary folder, serves them with UpdateServer and points both server addresses at
 * it, so update checks and downloads go over real HTTP. Location is faked through the
 * LocationManager shadow and HostGeocoder, and downloads through DownloadManager's shadow, whose
 * requests the tests complete themselves with download. tearDown closes every recorded controller
 * and resets the static geocoder state.
 */
package com.bratetia.michaelkors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.VideoView;

import com.bratetia.michaelkors.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every started screen is recorded here, so tearDown can close it even when a test fails
     * partway.
     */
    private final List<ActivityController<SplashActivity>> controllers = new ArrayList<>();
    private HttpServer server;
    private String base;

    /**
     * Creates subfolders such as cn/ as needed; writing the same path again replaces the file,
     * which the last test uses to change the served version.
     */
    private void serve(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * Builds the update document in the form the app parses: an mk root holding the version in
     * video_version_integer and the file name in valid_video_file_name.
     */
    private static String update(int version, String fileName) {
        return "<mk><video_version_integer>" + version + "</video_version_integer><valid_video_file_name>"
                + fileName + "</valid_video_file_name></mk>";
    }

    @Before
    public void setUp() throws Exception {
        serve("update.xml", update(2, "film.mp4"));
        // A 1000-byte body, so progress is easy to read: 400 bytes so far out of 1000 shows as
        // 40%.
        serve("film.mp4", new String(new char[1000]).replace('\0', 'f'));
        // The cn server lists a different file name, so a test can tell which server was asked.
        serve("cn/update.xml", update(2, "film-cn.mp4"));
        // Port 0 lets the system pick a free port, and base is built from the port that was
        // actually bound.
        server = UpdateServer.start(0, folder.getRoot());
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        // Constants holds mutable statics, so the addresses are reassigned before any activity is
        // created.
        Constants.NOT_CN_SERVER_ADDRESS = base;
        Constants.CN_SERVER_ADDRESS = base + "cn/";
        // A device's DownloadManager numbers downloads from 1, Robolectric's from 0, which the app
        // takes for none: the device's own first download takes 0.
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse(base)));
    }

    @After
    public void tearDown() {
        for (ActivityController<SplashActivity> controller : controllers) {
            controller.close();
        }
        server.stop(0);
        HostGeocoder.present = true;
        HostGeocoder.addresses = Collections.emptyList();
    }

    private ActivityController<SplashActivity> start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        controllers.add(controller);
        return controller;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the app's background tasks run until done, at most 10 s. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Each turn checks the real-time deadline, 10 000 ms from entry, then runs 50 ms of
        // main-looper time, then sleeps 20 ms so that background threads and the HTTP server can
        // progress.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static ShadowDownloadManager.ShadowRequest enqueued(SplashActivity activity) throws InterruptedException {
        // downloadId > 0 shows that the app has enqueued, because id 0 belongs to setUp's request;
        // the request must also exist in the shadow.
        until(() -> activity.downloadId > 0 && downloads().getRequest(activity.downloadId) != null);
        return shadowOf(downloads().getRequest(activity.downloadId));
    }

    /** The device's location service: on, with a fix whose address has the given country code. */
    private void locateIn(String countryCode) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched on both as a whole and for the network provider, and given a last
        // known fix, so a position is available immediately.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main Road");
        address.setLocality("Beijing");
        address.setCountryName("Somewhere");
        // Only the country code varies between tests: CN leads to the cn server, US to the other.
        address.setCountryCode(countryCode);
        HostGeocoder.addresses = Collections.singletonList(address);
    }

    private void assertPlayerOpened(SplashActivity activity) {
        // getNextStartedActivity consumes the intent, so a later call would see the following
        // start, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getVideoFilePath(), intent.getStringExtra("mediaFile"));
        assertTrue(activity.isFinishing());
    }

    /** The download's part: fetches the requested file into the request's destination. */
    private static void download(ShadowDownloadManager.ShadowRequest request) throws Exception {
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            File file = new File(request.getDestination().getPath());
            // Files.copy refuses an existing destination, so each request can be completed only
            // once.
            Files.copy(in, file.toPath());
            // Both sizes come from the written file, 1000 and 1000 for film.mp4, so the app sees a
            // full download before the status turns successful.
            request.setTotalSize(file.length());
            request.setBytesSoFar(file.length());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    @Test
    public void splashLoopsClipAndShowsIndicatorUntilReadyAndOnError() throws Exception {
        SplashActivity activity = start().get();
        VideoView video = activity.findViewById(R.id.videoPlayer);
        View indicator = activity.findViewById(R.id.loadingIndicator);
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.splash_full,
                shadowOf(video).getVideoURIString());

        MediaPlayer player = new MediaPlayer();
        // The listeners are fired by hand: prepared must set looping and hide the indicator, and
        // the error listener returns true, marking the error handled, and shows the indicator
        // again.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(View.GONE, indicator.getVisibility());
        assertTrue(shadowOf(video).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals(View.VISIBLE, indicator.getVisibility());

        // Even with no download yet, one second of looper time leaves the bar at 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, activity.progressBar.getProgress());
    }

    @Test
    public void addressInChinaAsksCnServer() throws Exception {
        locateIn("CN");
        SplashActivity activity = start().get();
        assertEquals(base + "cn/film-cn.mp4", enqueued(activity).getUri().toString());
        // The chosen link is saved as well; the later tests show that a saved link is downloaded
        // again without asking the server.
        assertEquals(base + "cn/film-cn.mp4", activity.getSavedVideoLink());
    }

    @Test
    public void noFixYetGoesOnWithTheOtherServer() throws Exception {
        // The provider is on but has no last known location, and the app still goes on with the
        // non-cn server.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals(base + "film.mp4", enqueued(start().get()).getUri().toString());
    }

    @Test
    public void locationOffOffersSettingsAndGoesOnWhenDeclinedAndWithoutGeocoder() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        ActivityController<SplashActivity> controller = start();
        SplashActivity activity = controller.get();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Coming back from settings with location still off shows the dialog again, and declining
        // it runs the update check with the default server.
        controller.pause().stop().restart().resume();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        click(alert, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(base + "film.mp4", enqueued(activity).getUri().toString());

        // Second round: location is on with a CN address but no geocoder is present, and
        // preferences are cleared so nothing saved earlier steers the start; the default server is
        // still chosen.
        controller.close();
        locateIn("CN");
        HostGeocoder.present = false;
        app.getSharedPreferences("MichaelKors", Context.MODE_PRIVATE).edit().clear().commit();
        activity = start().get();
        assertEquals(base + "film.mp4", enqueued(activity).getUri().toString());
    }

    @Test
    public void newerVersionIsSavedAndDownloadedWhileBarFollowsThenPlayerOpens() throws Exception {
        locateIn("US");
        SplashActivity activity = start().get();
        ShadowDownloadManager.ShadowRequest request = enqueued(activity);
        assertEquals(base + "film.mp4", request.getUri().toString());
        // The film is downloaded straight to the path the player is later given.
        assertEquals(activity.getVideoFilePath(), request.getDestination().getPath());
        // Version 2 from update.xml is already saved while the download is still only enqueued.
        assertEquals(2, activity.getSavedVersion());
        assertEquals(base + "film.mp4", activity.getSavedVideoLink());

        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(1000);
        request.setBytesSoFar(20);
        // Waits 1.5 s of real time while idling; with 20 of 1000 bytes (2%) the bar still reads 5.
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
        assertEquals(5, activity.progressBar.getProgress());
        request.setBytesSoFar(400);
        // 400 of 1000 bytes is 40%, and the bar gets there with no broadcast, so the screen reads
        // the download's progress on its own.
        until(() -> activity.progressBar.getProgress() == 40);

        download(request);
        // Completion arrives as the system broadcast carrying the download id, and only then does
        // the player open.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        assertPlayerOpened(activity);
    }

    @Test
    public void anotherDownloadOrAFailedOneFinishingLeavesThePlayerClosed() throws Exception {
        locateIn("US");
        SplashActivity activity = start().get();
        ShadowDownloadManager.ShadowRequest request = enqueued(activity);
        // The device's own download (id 0) finishes, then the app's fails.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        request.setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sameVersionPlaysFilmOnDiskOrDownloadsSavedLink() throws Exception {
        // Saved version 2 equals the served version, so the update check offers nothing new.
        app.getSharedPreferences("MichaelKors", Context.MODE_PRIVATE).edit()
                .putInt("version", 2).putString("video_link", base + "film.mp4").commit();
        File film = new File(app.getExternalFilesDir(null), "video.mp4");
        Files.write(film.toPath(), new byte[10]);
        locateIn("US");
        ActivityController<SplashActivity> controller = start();
        SplashActivity activity = controller.get();
        until(activity::isFinishing);
        assertEquals(100, activity.progressBar.getProgress());
        assertPlayerOpened(activity);
        // Only setUp's request exists, so with the film on disk no download was enqueued.
        assertEquals(1, downloads().getRequestCount());

        controller.close();
        // Same saved version but no film on disk, so the saved link is downloaded again.
        film.delete();
        SplashActivity next = start().get();
        assertEquals(base + "film.mp4", enqueued(next).getUri().toString());
    }

    @Test
    public void downloadRunningAtStopIsPickedUpAndOneFinishedMeanwhileOpensPlayer() throws Exception {
        locateIn("US");
        ActivityController<SplashActivity> controller = start();
        SplashActivity activity = controller.get();
        ShadowDownloadManager.ShadowRequest request = enqueued(activity);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(1000);
        controller.pause().stop();
        // Stopping while the download runs saves its id under download_id.
        assertEquals(activity.downloadId, app.getSharedPreferences("MichaelKors", Context.MODE_PRIVATE).getLong("download_id", -1));

        controller.restart().resume();
        request.setBytesSoFar(600);
        until(() -> activity.progressBar.getProgress() == 60);
        // Resuming follows the same request: the count stays at 2, setUp's and the app's.
        assertEquals(2, downloads().getRequestCount());

        controller.pause().stop();
        download(request);
        // The download finished while the screen was stopped and no broadcast was sent, so on
        // resume the app finds it complete, sets the bar to 100 and opens the player.
        controller.restart().resume();
        until(activity::isFinishing);
        assertEquals(100, activity.progressBar.getProgress());
        assertPlayerOpened(activity);
    }

    @Test
    public void unknownSavedDownloadRestartsFromSavedLink() throws Exception {
        // Id 99 matches no known request, so the app enqueues the saved link afresh.
        app.getSharedPreferences("MichaelKors", Context.MODE_PRIVATE).edit()
                .putLong("download_id", 99).putString("video_link", base + "film.mp4").commit();
        SplashActivity activity = start().get();
        assertEquals(base + "film.mp4", enqueued(activity).getUri().toString());
    }

    @Test
    public void savedDownloadDoneButItsFileGoneRestartsFromSavedLink() throws Exception {
        // A request marked successful whose file was never written makes the app enqueue a new
        // request, which gets a higher id.
        long id = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse(base + "film.mp4")));
        shadowOf(downloads().getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.getSharedPreferences("MichaelKors", Context.MODE_PRIVATE).edit()
                .putLong("download_id", id).putString("video_link", base + "film.mp4").commit();
        SplashActivity activity = start().get();
        assertTrue(activity.downloadId > id);
        assertEquals(base + "film.mp4", enqueued(activity).getUri().toString());
    }

    @Test
    public void noConnectionDialogEndsAppByButtonOrBack() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Turn 0 ends through the dialog's negative button and turn 1 through back; both must
        // finish the screen.
        for (int button = 0; button < 2; button++) {
            ActivityController<SplashActivity> controller = start();
            shadowOf(Looper.getMainLooper()).idle();
            // The no-connection dialog is a DialogFragment tagged "dialog", reached through the
            // support fragment manager.
            AlertDialog dialog = (AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager()
                    .findFragmentByTag("dialog")).getDialog();
            assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
            if (button == 0) {
                click(dialog, DialogInterface.BUTTON_NEGATIVE);
            } else {
                dialog.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(controller.get().isFinishing());
            controller.close();
        }
    }

    @Test
    public void noConnectionDialogComesBackWithTheScreenAndStillEndsTheApp() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Bundle state = new Bundle();
        // The state saved while the dialog shows is passed to a new activity; the fragment manager
        // restores the dialog there, and its button must still end the app.
        start().pause().saveInstanceState(state).stop().destroy();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create(state).start();
        controllers.add(controller);
        click((AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog")).getDialog(),
                DialogInterface.BUTTON_NEGATIVE);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void parseUpdateReadsMkFirstAndFailsOnMissingMkOrWordVersion() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).get();
        assertEquals(3, activity.parseUpdate(update(3, "a.mp4")).version);
        assertEquals("a.mp4", activity.parseUpdate(update(3, "a.mp4")).fileName);
        // Without an mk root the result is null rather than an exception, while a non-numeric
        // version throws NumberFormatException.
        assertNull(activity.parseUpdate("<update><file>a.mp4</file></update>"));
        try {
            activity.parseUpdate(update(3, "a.mp4").replace(">3<", ">three<"));
            throw new AssertionError("a word version parsed");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void onlyHigherVersionThanSavedIsNew() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).get();
        app.getSharedPreferences("MichaelKors", Context.MODE_PRIVATE).edit().putInt("version", 2).commit();
        // doInBackground is called directly on this thread with a null params array, so its result
        // can be checked synchronously.
        UpdateCheckTask task = new UpdateCheckTask(activity, base + "update.xml");
        // A served 2 against a saved 2 gives null, and so does 1; only 3 returns the absolute
        // link, base plus new.mp4, and saves the new version.
        assertNull(task.doInBackground(null));
        serve("update.xml", update(1, "old.mp4"));
        assertNull(task.doInBackground(null));
        serve("update.xml", update(3, "new.mp4"));
        assertEquals(base + "new.mp4", task.doInBackground(null));
        assertEquals(3, activity.getSavedVersion());
    }
}
