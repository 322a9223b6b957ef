/*
 * Drives one Player through its GL renderer callbacks and touch input under Robolectric. After
 * each step it reads the player's state back through toFile as a properties file, to check frame
 * count, surface height, pan, tap and pinch results, view mode, pause/resume and stop. The single
 * test depends on call order: initData runs before the Player is built, the surface is created
 * before it is sized or drawn, and each gesture check relies on the touches sent before it.
 */
package com.im360.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.im360.scene.BasicScene;
import com.im360.util.LibraryUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private Player player;
    private boolean initialized;

    /** A touch with one pointer per x, y pair. */
    private static MotionEvent touch(final int action, final float... xy) {
        // Each x, y pair becomes one pointer, and an odd trailing value is dropped by the integer
        // division; touch(ACTION_MOVE, 0, 0, 20, 0) gives pointer 0 at (0, 0) and pointer 1 at
        // (20, 0).
        final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times, meta and button state, device, edge flags, source and flags are
        // all zero, and both precisions are 1.
        return MotionEvent.obtain(0, 0, action, coords.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Each call writes the whole state anew to player-state.txt in the app's files folder, so the
     * value returned is the one at the moment of the call; a key the player did not write gives
     * null.
     */
    private String kept(final String key) throws Exception {
        final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "player-state.txt");
        assertTrue(player.toFile(file.getPath()));
        final Properties state = new Properties();
        state.load(new FileInputStream(file));
        return state.getProperty(key);
    }

    /**
     * A key missing from the state makes kept return null, and Float.parseFloat then throws a
     * NullPointerException that fails the test.
     */
    private float number(final String key) throws Exception {
        return Float.parseFloat(kept(key));
    }

    @Test
    public void rendersThroughTheEngineWithGesturesViewModesPauseResumeAndStop() throws Exception {
        LibraryUtil.initData(RuntimeEnvironment.getApplication());
        player = new Player(RuntimeEnvironment.getApplication());
        // The check just after onSurfaceCreated passes only if the delegate is called during that
        // call, on the same thread.
        player.setPlayerDelegate(() -> initialized = true);
        player.onSurfaceCreated(null, null);
        assertTrue(initialized);
        assertTrue(player.getScene() instanceof BasicScene);
        // Frames counts the two draws below, and Height takes the 480 passed here.
        player.onSurfaceChanged(null, 800, 480);
        player.onDrawFrame(null);
        player.onDrawFrame(null);
        assertEquals(2, number("Frames"), 0);
        assertEquals(480, number("Height"), 0);

        // A drag from (10, 10) to (30, 40): PanState reads 1 while moving and 2 after the pointer
        // is lifted, with PanY at -40.
        player.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        player.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 40));
        assertEquals(1, number("PanState"), 0);
        player.onTouchEvent(touch(MotionEvent.ACTION_UP, 30, 40));
        assertEquals(2, number("PanState"), 0);
        assertEquals(-40, number("PanY"), 0);
        // Down and up at the same point count as a tap, which records TapY 6.
        player.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 6));
        player.onTouchEvent(touch(MotionEvent.ACTION_UP, 5, 6));
        assertEquals(6, number("TapY"), 0);
        // A second pointer 10 apart starts the pinch with PinchState 0; moving it to 20 apart
        // gives PinchState 1 and Pinch 4.
        player.onTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 0, 0, 10, 0));
        assertEquals(0, number("PinchState"), 0);
        player.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 20, 0));
        assertEquals(1, number("PinchState"), 0);
        assertEquals(4, number("Pinch"), 0);

        assertEquals(Player.ViewMode.VM_STANDARD, player.getViewMode());
        player.setViewMode(Player.ViewMode.VM_3D_ANAGLYPH);
        assertEquals(Player.ViewMode.VM_3D_ANAGLYPH, player.getViewMode());

        // A draw while paused leaves Frames at 2 and Active false; after resume the next draw
        // brings Frames to 3.
        player.pause();
        player.onDrawFrame(null);
        assertEquals("false", kept("Active"));
        assertEquals(2, number("Frames"), 0);
        player.resume();
        player.onDrawFrame(null);
        assertEquals("true", kept("Active"));
        assertEquals(3, number("Frames"), 0);

        // The native player is released on the GL thread, and stop waits for it.
        player.stop();
        // After stop the native handle reads 0 and the scene is dropped.
        assertEquals(0, player.getNativeHandle());
        assertNull(player.getScene());
    }
}
