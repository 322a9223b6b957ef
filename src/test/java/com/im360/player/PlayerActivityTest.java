/*
 * Runs PlayerActivity and PlayerFragmentActivity under Robolectric with film files whose length
 * and preparation delay are registered with ShadowMediaPlayer. start() builds the screen, then
 * drives the Player view's GL callbacks by hand and waits for the progress timer's first update,
 * since neither happens on its own under the test runner. Time moves only through the main looper:
 * idle(ms) advances its clock, and tick() waits for the work that the timer's own thread posts.
 * What the player chose to play is read back through playerState(), which loads the player's saved
 * state as Properties.
 */
package com.im360.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.im360.R;
import com.im360.catalog.Catalog;
import com.im360.util.LibraryUtil;
import com.im360.ws.entities.PackageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Replaced by each start(); tests that start a second screen destroy the first themselves, and
     * tearDown destroys the last.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Null when the content view has no children, as on the error paths where no player is built.
     */
    private Player player;

    /** A film file of ms milliseconds that the host's MediaPlayer prepares in prepareMs; its path. */
    private static String film(final String name, final int ms, final int prepareMs) throws Exception {
        final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The file stays empty: the shadow media player takes duration and timing from the
        // MediaInfo registered for the path, not from the file.
        new FileOutputStream(file).close();
        // For example, film("k1.mp4", 10000, 1000) gives a 10-second film that is prepared after
        // 1000 ms of looper time.
        final ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, prepareMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
        return file.getPath();
    }

    /**
     * Starts the screen with these extras; with a player, the GL thread's callbacks follow and the
     * progress timer's first update.
     */
    private <T extends Activity> T start(final Class<T> type, final Bundle extras) throws Exception {
        LibraryUtil.initData(RuntimeEnvironment.getApplication());
        final ActivityController<T> c = Robolectric.buildActivity(type,
                extras == null ? new Intent(RuntimeEnvironment.getApplication(), type)
                        : new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup();
        controller = c;
        final ViewGroup content = (ViewGroup) c.get().findViewById(android.R.id.content);
        // The player is the first child of the first child of the content view.
        player = content.getChildCount() > 0 ? (Player) ((ViewGroup) content.getChildAt(0)).getChildAt(0) : null;
        if (player != null) {
            // Null GL objects and an 800 by 480 surface; the player sees a created surface, a size
            // and one drawn frame.
            player.onSurfaceCreated(null, null);
            player.onSurfaceChanged(null, 800, 480);
            player.onDrawFrame(null);
            tick();
        }
        // Runs whatever start-up posted, so error alerts are already showing when start returns.
        idle(0);
        return c.get();
    }

    @After
    public void tearDown() {
        // Destroys whichever screen the test started last.
        controller.pause().stop().destroy();
    }

    private static void idle(final long ms) {
        // Advances the paused main looper's clock by ms, running each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the next update that the progress timer (its own thread, every 500 ms) posts. */
    static void tick() throws InterruptedException {
        idle(0);
        // Waits up to 150 times 20 ms, about 3 seconds, until the timer thread posts to the main
        // looper; if nothing arrives, tick returns without failing.
        for (int i = 0; i < 150 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        idle(0);
    }

    private void tap() {
        // Down and up share one time and point, so the player sees a tap without movement.
        final long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static void pressOk(final String message) {
        final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        // Presses the positive button of the latest alert after checking its message, then runs
        // what the press posted.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static Bundle extras(final Object... pairs) {
        final Bundle b = new Bundle();
        // Takes key and value in pairs, choosing the Bundle type from the value:
        // extras("packageId", 3001L) stores a long, and values that are neither Boolean nor Long
        // are cast to String.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Boolean) {
                b.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
            } else if (pairs[i + 1] instanceof Long) {
                b.putLong((String) pairs[i], (Long) pairs[i + 1]);
            } else {
                b.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return b;
    }

    private Properties playerState() throws Exception {
        final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "player.txt");
        // The player writes its state to this file; the tests look for keys such as "Package" and
        // "Media" in it.
        assertTrue(player.toFile(file.getPath()));
        final Properties state = new Properties();
        state.load(new FileInputStream(file));
        return state;
    }

    @Test
    public void playerActivityPlaysTheMediaFileWithItsControls() throws Exception {
        final PlayerActivity a = start(PlayerActivity.class,
                extras("mediaFile", film("k1.mp4", 10000, 1000), "extraArgs", "SRC[42]", "showShareButton", true));
        // The loading dialog stays up during the 1000 ms preparation.
        assertTrue(a.loadingDialog.isShowing());
        idle(1000);
        tick();
        assertFalse(a.loadingDialog.isShowing());
        // The controls start hidden here; the first tap shows them.
        assertFalse(a.controlsVisible);
        tap();
        assertTrue(a.controlsVisible);
        assertEquals(View.VISIBLE, a.findViewById(R.id.videoShareButton).getVisibility());
        // Duration is in seconds: the 10000 ms film reports 10.
        assertEquals(10, a._basicscene.getDuration(), 0);

        a.findViewById(R.id.buttonPause).performClick();
        tick();
        assertTrue(a._basicscene.getPaused());
        // Pausing swaps the button to the play icon, and resuming swaps it back.
        assertEquals(R.drawable.icon_play, shadowOf(a.pauseButton.getBackground()).getCreatedFromResId());
        a.findViewById(R.id.buttonPause).performClick();
        tick();
        assertEquals(R.drawable.icon_pause, shadowOf(a.pauseButton.getBackground()).getCreatedFromResId());

        // Two seconds of playback, so the rewind below has something to undo.
        idle(2000);
        a.findViewById(R.id.buttonRewind).performClick();
        idle(0);
        assertEquals(0, a._basicscene.getTime(), 0.1);
        a.seekBar.setProgress(50);
        a.seekBarListener.onProgressChanged(a.seekBar, 50, true);
        idle(0);
        // A progress change alone does not seek; the seek waits for the end of the touch.
        assertEquals(0, a._basicscene.getTime(), 0.1);
        a.seekBarListener.onStopTrackingTouch(a.seekBar);
        idle(0);
        // Progress 50 seeks to 5 seconds of the 10-second film.
        assertEquals(5, a._basicscene.getTime(), 0.1);
        // A later touch without a drag seeks nowhere.
        a.findViewById(R.id.buttonRewind).performClick();
        // The bar still reads 50 here, so the seek target comes from the last drag, which the
        // rewind undid, not from the bar itself.
        a.seekBarListener.onStopTrackingTouch(a.seekBar);
        idle(0);
        assertEquals(0, a._basicscene.getTime(), 0.1);

        a.findViewById(R.id.videoBackButton).performClick();
        idle(499);
        // The back button finishes the screen only after 500 ms: at 499 ms it is still running.
        assertFalse(a.isFinishing());
        idle(1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void playerFragmentActivityPlaysTheVideoEntityUrlAndATapTogglesTheControls() throws Exception {
        final PlayerFragmentActivity a = start(PlayerFragmentActivity.class, extras(
                "videoEntityAsJSON", "{\"videoUrl\":\"" + film("k1-entity.mp4", 8000, 0) + "\"}",
                "extraArgs", "ST_PLANAR SRC[42]", "showShareButton", true));
        assertEquals(8, a._basicscene.getDuration(), 0);
        // With a preparation delay of 0 the film plays at once.
        assertFalse(a._basicscene.getPaused());
        assertEquals(View.VISIBLE, a.findViewById(R.id.videoShareButton).getVisibility());
        tap();
        // Unlike PlayerActivity, this screen starts with its controls shown, so the first tap
        // hides them.
        assertFalse(a.controlsVisible);
        // This screen's layout has no seek bar.
        assertNull(a.findViewById(R.id.seekBar1));
        tap();
        assertTrue(a.controlsVisible);
        a.findViewById(R.id.buttonPause).performClick();
        assertTrue(a._basicscene.getPaused());
    }

    @Test
    public void aPackageIdComesFirstAndAnExternalUrlBeforeTheUrl() throws Exception {
        final File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "package.zip");
        new FileOutputStream(source).close();
        final PackageEntity entity = new PackageEntity();
        entity.setPackageId(3001);
        // Installs package 3001 into the catalog so the player can find it by id.
        assertEquals(Catalog.ResultCode.SUCCESS, Catalog.instance().installPackage(source.getPath(), entity));
        start(PlayerActivity.class, extras("packageId", 3001L, "mediaFile", film("k1-ignored.mp4", 4000, 0)));
        assertTrue(playerState().containsKey("Package"));
        // Duration 0 shows that the mediaFile given alongside the package id was not loaded.
        assertEquals(0, ((PlayerActivity) controller.get())._basicscene.getDuration(), 0);
        controller.pause().stop().destroy();

        final PlayerActivity a = start(PlayerActivity.class, extras("videoEntityAsJSON", "{\"videoUrl\":\""
                + film("k1-url.mp4", 4000, 0) + "\",\"videoExternalUrl\":\"" + film("k1-external.mp4", 6000, 0) + "\"}", "extraArgs", "SRC[7]"));
        // The external URL's 6-second film wins over the 4-second videoUrl.
        assertEquals(6, a._basicscene.getDuration(), 0);
        // A source id without showShareButton shows no share button.
        assertEquals(View.GONE, a.findViewById(R.id.videoShareButton).getVisibility());
    }

    @Test
    public void withoutANetworkAnHttpFileOrASourceIdEndsOnOk() throws Exception {
        // With no active network, remote sources fail before any player is built.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final PlayerActivity a = start(PlayerActivity.class, extras("mediaFile", "http://films.example/k1.mp4"));
        assertNull(player);
        pressOk("No network connection is found.");
        // Pressing OK on the alert finishes the screen.
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();

        final PlayerFragmentActivity f = start(PlayerFragmentActivity.class, extras("sourceId", "42"));
        assertNull(player);
        pressOk("No network connection is found. Required to play a Video Source.");
        assertTrue(f.isFinishing());
    }

    @Test
    public void aSourceThatIsNotFoundIsUnableToLoadAndTheLoadingDialogBackKeyCloses() throws Exception {
        // Neither extras nor a source id alone give anything to load, so both end on the same
        // alert.
        start(PlayerActivity.class, null);
        pressOk("Unable to load media.");
        controller.pause().stop().destroy();
        start(PlayerActivity.class, extras("extraArgs", "SRC[7]"));
        pressOk("Unable to load media.");
        controller.pause().stop().destroy();

        // With a network but an unknown source id 42, loading still fails.
        final PlayerActivity a = start(PlayerActivity.class, extras("sourceId", "42"));
        pressOk("Unable to load media.");
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();

        final PlayerFragmentActivity f = start(PlayerFragmentActivity.class, extras("mediaFile", film("k1-back.mp4", 10000, 1000)));
        assertTrue(f.progressDialog.isShowing());
        // The back key dismisses the loading dialog while the film is still preparing.
        f.progressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(f.progressDialog.isShowing());
        idle(500);
        // The screen finishes once 500 ms have passed after the dialog closed.
        assertTrue(f.isFinishing());
    }

    @Test
    public void theWakeLockIsLetGoOnStopAfterAPauseAndResume() throws Exception {
        final PlayerActivity a = start(PlayerActivity.class, extras("mediaFile", film("k1-lock.mp4", 4000, 0)));
        // The lock must be released on stop even after a pause and resume have run before it.
        controller.pause().resume().pause().stop();
        assertFalse(a.wakeLock.isHeld());
        controller.destroy();

        final PlayerFragmentActivity f = start(PlayerFragmentActivity.class, extras("mediaFile", film("k1-lock.mp4", 4000, 0)));
        controller.pause().resume().pause().stop();
        assertFalse(f.wakeLock.isHeld());
        // Brought back to resumed so that tearDown's pause, stop and destroy follow a valid
        // lifecycle.
        controller.restart().resume();
    }

    @Test
    public void stillsHideTheControlBarAndMediaErrorsEndThePlayer() throws Exception {
        final File still = new File(RuntimeEnvironment.getApplication().getFilesDir(), "k1.jpg");
        new FileOutputStream(still).close();
        final PlayerActivity a = start(PlayerActivity.class, extras("mediaFile", still.getPath(), "isStill", true, "showShareButton", true));
        // A still has no preparation, so no loading dialog is created.
        assertNull(a.loadingDialog);
        // Stills hide the share button even when showShareButton is true.
        assertEquals(View.GONE, a.findViewById(R.id.videoShareButton).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.TableLayout_Bottom_Play_Controls).getVisibility());
        tap();
        assertTrue(a.controlsVisible);
        // The tap marks the controls visible, but the bottom bar stays invisible for a still.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.TableLayout_Bottom_Play_Controls).getVisibility());
        assertEquals(still.getPath(), playerState().getProperty("Media"));
        controller.pause().stop().destroy();

        final String path = film("k1-error.mp4", 10000, 0);
        final ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // Registered again for the same path, this MediaInfo takes the place of the one film()
        // added, now with an error 500 ms in.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        final PlayerActivity e = start(PlayerActivity.class, extras("mediaFile", path));
        // One second of playback passes the error's 500 ms offset.
        idle(1000);
        assertEquals("Error: Media server died.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A media error shows its alert and finishes the screen.
        assertTrue(e.isFinishing());
    }
}
