/*
 * Drives the video player screen under Robolectric, from the loading dialog to the end of the
 * film. Each test first calls play, which registers an empty film file with the shadow media
 * player, optionally with a scheduled error or a load exception. It then builds the activity with
 * that path as the "mediaFile" extra and runs the GL callbacks by hand so playback starts. The
 * fields controller, activity and player are set only by play and ended by tearDown, so play must
 * come first in every test. Tests move the paused main looper's clock with idle, send fake touches
 * and click dialog views. They then check dialog fragments by tag, the scene's pause state and
 * time, and analytics hits read from the log.
 */
package com.bratetia.michaelkors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.im360.player.Player;
import com.im360.util.LibraryUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Set by play and, after a rebuild, by the test itself; tearDown ends whichever activity this
     * holds.
     */
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity activity;
    private Player player;

    /** The film as the splash screen hands it over, played until the GL thread's first frame. */
    private void play(final ShadowMediaPlayer.MediaInfo info, final IOException loadError) throws Exception {
        LibraryUtil.initData(RuntimeEnvironment.getApplication());
        final File film = new File(RuntimeEnvironment.getApplication().getFilesDir(), "film.mp4");
        // An empty file is enough: the shadow media player takes duration and events from the
        // MediaInfo, not from the file's bytes.
        new FileOutputStream(film).close();
        // Keyed by the same path the activity receives, so the shadow player finds this info when
        // the activity sets its data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(film.getPath()), info);
        if (loadError != null) {
            // Makes loading this source fail with the given exception instead of playing.
            ShadowMediaPlayer.addException(DataSource.toDataSource(film.getPath()), loadError);
        }
        // Clearing the log here means hit only sees analytics sent during this test.
        ShadowLog.clear();
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoPlayerActivity.class).putExtra("mediaFile", film.getPath())).setup();
        activity = controller.get();
        // Right after setup the loading dialog is up, before any frame has been drawn.
        assertNotNull(fragment("DialogLoading"));
        // The player is the first child of the first child of the content view, so this cast
        // depends on the activity's layout.
        player = (Player) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Robolectric runs no GL thread, so surface creation, an 800 by 480 size and one frame are
        // called directly with no GL object.
        player.onSurfaceCreated(null, null);
        player.onSurfaceChanged(null, 800, 480);
        player.onDrawFrame(null);
        // A zero-length idle runs tasks already due on the main looper without moving its clock.
        idle(0);
        // The progress timer's first update after the load, posted from its own thread.
        for (int i = 0; i < 150 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        idle(0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Moves the paused looper's clock forward by ms and runs every task that falls due on the way.
     */
    private void idle(final long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private DialogFragment fragment(final String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * All three events share one timestamp; equal start and end points make a tap, different ones
     * a drag.
     */
    private void touch(final float x1, final float y1, final float x2, final float y2) {
        final long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
        idle(0);
    }

    private boolean hit(final String action) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAV3")) {
            // The trailing comma stops a prefix from matching, so "action_video" would not count a
            // hit for "action_video_started".
            if (item.msg.contains("&ea=" + action + ",")) {
                return true;
            }
        }
        return false;
    }

    private void clickInPauseDialog(final int id) {
        fragment("DialogPause").getView().findViewById(id).performClick();
        idle(0);
    }

    /**
     * Checks the latest alert's text, presses its positive button and expects the activity to be
     * finishing.
     */
    private void pressOkOfTheAlert(final String message) {
        final AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsTheFilmWithLoadingAndInstructionDialogsOverlayToggleAndGestures() throws Exception {
        // A 10000 ms film with no preparation delay and no load error.
        play(new ShadowMediaPlayer.MediaInfo(10000, 0), null);
        assertNull(fragment("DialogLoading"));
        assertNotNull(fragment("instruction"));
        assertTrue(hit("action_video_started"));
        assertFalse(activity._basicscene.getPaused());
        // Three seconds later the instruction dialog has gone by itself.
        idle(3000);
        assertNull(fragment("instruction"));

        final View overlay = activity.findViewById(R.id.mediaactions);
        // Each click on the overlay flips it: the first shows the share progress and selects the
        // share image, the second undoes both.
        overlay.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_share_progress).getVisibility());
        assertTrue(activity.findViewById(R.id.img_share).isSelected());
        overlay.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.txt_share_progress).getVisibility());
        assertFalse(activity.findViewById(R.id.img_share).isSelected());

        // A drag from (100, 100) to (300, 200).
        touch(100, 100, 300, 200);
        final File state = new File(RuntimeEnvironment.getApplication().getFilesDir(), "player.txt");
        // The player writes its state as properties; pan state 2 and PanX 300 match the drag's end
        // x.
        assertTrue(player.toFile(state.getPath()));
        final Properties kept = new Properties();
        kept.load(new FileInputStream(state));
        assertEquals("2", kept.getProperty("PanState"));
        assertEquals(300, Float.parseFloat(kept.getProperty("PanX")), 0);
    }

    @Test
    public void aTapBeforeOneSecondDoesNotPause() throws Exception {
        play(new ShadowMediaPlayer.MediaInfo(10000, 0), null);
        // A click on the instruction dismisses it before its three seconds run out.
        fragment("instruction").getView().performClick();
        idle(0);
        assertNull(fragment("instruction"));
        // At 500 ms in, a tap leaves the film playing and opens no pause dialog.
        idle(500);
        touch(100, 100, 100, 100);
        assertFalse(activity._basicscene.getPaused());
        assertNull(fragment("DialogPause"));
    }

    @Test
    public void pauseDialogContinuesReplaysSharesTogglesInfoAndLeaves() throws Exception {
        play(new ShadowMediaPlayer.MediaInfo(10000, 0), null);
        // At 3000 ms in, the same tap pauses and opens the pause dialog.
        idle(3000);
        touch(100, 100, 100, 100);
        assertTrue(activity._basicscene.getPaused());
        assertTrue(hit("action_video_paused"));
        final View infoText = fragment("DialogPause").getView().findViewById(R.id.pause_info_text);
        clickInPauseDialog(R.id.pause_info);
        assertEquals(View.VISIBLE, infoText.getVisibility());
        clickInPauseDialog(R.id.pause_info);
        assertEquals(View.GONE, infoText.getVisibility());
        clickInPauseDialog(R.id.btn_resume);
        assertNull(fragment("DialogPause"));
        assertFalse(activity._basicscene.getPaused());
        // Paused at about 3 s, so after resuming the scene time is at least 3.
        assertTrue(activity._basicscene.getTime() >= 3);

        touch(100, 100, 100, 100);
        clickInPauseDialog(R.id.btn_replay);
        assertFalse(activity._basicscene.getPaused());
        assertEquals(0, activity._basicscene.getTime(), 0.1);

        // The end brings the dialog up again.
        idle(10000);
        // Ten more seconds pass the 10000 ms end of the film.
        assertTrue(hit("action_video_completed"));
        clickInPauseDialog(R.id.btn_share);
        // Gives the share click time to start the share screen.
        idle(500);
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The share screen's Replay returns OK (J13): back on screen, the film plays from 0.
        controller.pause();
        shadowOf(activity).receiveResult(new Intent(activity, ShareActivity.class), VideoPlayerActivity.RESULT_OK, null);
        controller.resume();
        idle(0);
        assertFalse(activity._basicscene.getPaused());
        assertEquals(0, activity._basicscene.getTime(), 0.1);

        // 1.5 s of play puts the tap past the point where taps pause.
        idle(1500);
        touch(100, 100, 100, 100);
        // Back on the pause dialog finishes the whole player.
        fragment("DialogPause").getDialog().onBackPressed();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMediaErrorShowsItsMessageAndOkEndsThePlayer() throws Exception {
        final ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The shadow player reports an unknown media error 500 ms into playback.
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        play(info, null);
        // One second covers the error at 500 ms.
        idle(1000);
        assertTrue(hit("action_video_error"));
        pressOkOfTheAlert("Error: MEDIA_ERROR_UNKNOWN");
    }

    @Test
    public void anUnloadableFilmShowsUnableToLoadMediaAndOkEndsThePlayer() throws Exception {
        // The load exception ends the loading dialog and shows the load failure alert instead.
        play(new ShadowMediaPlayer.MediaInfo(10000, 0), new IOException("unsupported"));
        assertNull(fragment("DialogLoading"));
        pressOkOfTheAlert("Unable to load media.");
    }

    @Test
    public void theAlertComesBackWithThePlayerAndOkStillEndsIt() throws Exception {
        play(new ShadowMediaPlayer.MediaInfo(10000, 0), new IOException("unsupported"));
        final Bundle state = new Bundle();
        // Saving state and destroying, then rebuilding with the same intent and bundle, mimics a
        // restart; the alert comes back as the DialogAlert fragment.
        controller.pause().saveInstanceState(state).stop().destroy();
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, controller.getIntent()).create(state).start().resume();
        activity = controller.get();
        ((AlertDialog) fragment("DialogAlert").getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
