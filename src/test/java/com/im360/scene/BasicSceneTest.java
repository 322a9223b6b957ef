/*
 * Checks the scene wrappers over the native libraries under Robolectric. It covers that
 * transforms, nodes and cameras return what was set, and that wrappers built as non-owners leave
 * borrowed native handles valid. It also checks that loadVideo reports a failed load and ends the
 * previous media player on reload, and that time, pause and duration come from the scene until a
 * loaded video is prepared and from the video after that. ShadowMediaPlayer supplies the media
 * players, with media info or an exception registered for each file path.
 */
package com.im360.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.im360.math.Transform;
import com.im360.util.LibraryUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BasicSceneTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every test builds native objects, so the libraries are loaded before each one.
     */
    @Before
    public void loadLibs() {
        LibraryUtil.loadLibs();
    }

    @Test
    public void transformsNodesAndCamerasKeepWhatIsSet() {
        Transform transform = new Transform();
        // A fresh transform has scale 1 before any scale is set.
        assertEquals(1f, transform.getScaleZ(), 0);
        transform.setPosition(1, 2, 3);
        transform.setRotationY(90);
        transform.setUniformScale(2);
        assertEquals(3f, transform.getZ(), 0);
        assertEquals(90f, transform.getRotationY(), 0);
        assertEquals(2f, transform.getScaleX(), 0);

        Node node = new Node();
        node.setRotation(10, 20, 30);
        assertEquals(30f, node.getRotationZ(), 0);

        // The camera is taken from a fresh scene rather than built alone.
        Camera camera = new BasicScene(RuntimeEnvironment.getApplication()).getCamera();
        camera.setFov(75);
        camera.setFovRangeMax(100);
        camera.setX(4);
        assertEquals(75f, camera.getFov(), 0);
        assertEquals(100f, camera.getFovRangeMax(), 0);
        assertEquals(4f, camera.getX(), 0);
    }

    @Test
    public void borrowedCameraAndSceneHandlesOutliveTheirWrappers() throws Throwable {
        BasicScene owner = new BasicScene(RuntimeEnvironment.getApplication());
        long camera = owner.getCamera().getNativeHandle();
        // A camera wrapper built with false leaves its handle alive when finalized, so the owning
        // scene's camera stays valid; releasing a scene wrapper built with false likewise keeps
        // the owner's handle valid.
        new Camera(camera, false).finalize();
        assertTrue(BasicScene.isHandleValid(camera));
        new BasicScene(RuntimeEnvironment.getApplication(), owner.getNativeHandle(), false).release();
        assertTrue(BasicScene.isHandleValid(owner.getNativeHandle()));
    }

    @Test
    public void aFailedLoadReturnsFalseAndANewLoadReleasesTheLastPlayer() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // ASSERT makes any call made in an invalid player state fail the test, and the shadows are
        // collected in creation order. Index 1 is the player of the load labelled "2", after the
        // one made for the failed load.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(shadow);
        });
        BasicScene scene = new BasicScene(RuntimeEnvironment.getApplication());
        String bad = tmp.newFile("bad.mp4").getAbsolutePath();
        // setDataSource on this path throws the IOException, and loadVideo turns that into false
        // rather than throwing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("unreadable"));
        assertFalse(scene.loadVideo(bad, "1"));

        String film = tmp.newFile("film.mp4").getAbsolutePath();
        // MediaInfo(20000, 0) gives a 20000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(film), new ShadowMediaPlayer.MediaInfo(20000, 0));
        assertTrue(scene.loadVideo(film, "2"));
        // Idling the main looper completes preparation before the next load, so ending that player
        // happens from a valid state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scene.loadVideo(film, "3"));
        // END is the state after release, so loading "3" released the player of "2".
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void timePauseAndDurationComeFromTheEngineThenFromTheVideo() throws Exception {
        BasicScene scene = new BasicScene(RuntimeEnvironment.getApplication());
        assertTrue(scene.getIsActive());
        scene.setTime(4.5f);
        scene.setPaused(true);
        assertEquals(4.5f, scene.getTime(), 0);
        assertTrue(scene.getPaused());
        // fromFile reads "Duration = 30" as a key and value, and the scene duration becomes 30.
        File meta = tmp.newFile("scene.properties");
        Files.write(meta.toPath(), "Duration = 30\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(scene.fromFile(meta.getAbsolutePath()));
        assertEquals(30f, scene.getDuration(), 0);

        // The listeners only record their calls, so the order of the three events can be checked
        // at the end.
        final List<String> calls = new ArrayList<String>();
        scene.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                calls.add("prepared");
            }
        });
        scene.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                calls.add("seek " + mp.getCurrentPosition());
            }
        });
        scene.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                calls.add("completion");
            }
        });
        String film = tmp.newFile("film.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(film), new ShadowMediaPlayer.MediaInfo(20000, 0));
        assertTrue(scene.loadVideo(film, "1"));
        // Until the video is prepared, the 12.5 s set here is held: time and duration read 0, and
        // the pause set earlier no longer shows.
        scene.setTime(12.5f);
        assertEquals(0f, scene.getTime(), 0);
        assertEquals(0f, scene.getDuration(), 0);
        assertFalse(scene.getPaused());

        // Preparation runs on the main looper. The duration becomes 20000 ms, or 20 s, and the
        // held time is applied as a seek to 12500 ms.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20f, scene.getDuration(), 0);
        assertEquals(12.5f, scene.getTime(), 0);
        assertFalse(scene.getPaused());
        scene.setPaused(true);
        assertTrue(scene.getPaused());
        scene.setPaused(false);
        // Playing 8 s from 12.5 s reaches 20.5 s, past the 20 s end, so completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("[prepared, seek 12500, completion]", calls.toString());

        // release zeroes the native handle and the scene reports itself inactive.
        scene.release();
        assertEquals(0, scene.getNativeHandle());
        assertFalse(scene.getIsActive());
    }
}
