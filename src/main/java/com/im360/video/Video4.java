/*
 * Plays a video with Android's MediaPlayer and streams its frames into an OpenGL external texture
 * for rendering. load() creates the player and prepares it, by default asynchronously, and
 * onPrepared() then starts playback and applies any seek that was asked for earlier. update() runs
 * on the GL thread: it creates the GLTexture, attaches a SurfaceTexture and Surface to the player,
 * and latches each reported frame, copying its transform matrix and the video size. Player
 * callbacks are passed on to optional listeners, and release() tears down the player, surface and
 * texture so that load() can be called again.
 */
package com.im360.video;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.im360.texture.GLTexture;
import com.im360.texture.ITexture.TextureFormat;

import javax.microedition.khronos.opengles.GL10;

/**
 * Registers itself as the player's listener for each MediaPlayer event it implements and as the
 * SurfaceTexture's frame listener, then hands each event to the matching listener field when one
 * is set.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Video4 implements OnFrameAvailableListener, OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
OnInfoListener, OnPreparedListener, OnSeekCompleteListener {

    /**
     * Called from update(), on the GL thread, after a new GLTexture has been created, so the
     * caller can rebind the texture it draws from.
     */
    public interface OnTextureChangeListener {
        void onTextureChange();
    }

    private static final String LOGTAG = "libim360";

    private MediaPlayer player = null;
    private Surface surface = null;
    private SurfaceTexture surfaceTexture = null;
    private GLTexture texture = null;
    private boolean enabled = true;
    /**
     * 4x4 matrix (16 floats) copied from the SurfaceTexture on each latched frame; release() sets
     * its diagonal to 1.
     */
    private float[] transformMatrix = new float[16];

    /**
     * When true, load() returns before the player is prepared and onPrepared() starts playback;
     * when false, load() blocks in prepare() and starts playback itself.
     */
    private boolean asyncPrepare = true;
    /**
     * Set when update() creates a new texture and cleared once the texture-change listener has
     * been notified.
     */
    private boolean textureChanged = false;

    /**
     * Guards the player queries and controls, because MediaPlayer calls such as getDuration,
     * seekTo and pause are only valid after preparation.
     */
    private boolean prepared = false;
    /**
     * Seek target in seconds saved by setTime() before preparation, with -1 meaning none;
     * onPrepared() applies it only if it is above 0, so a pending 0 is dropped.
     */
    private float pendingTime = -1;

    /**
     * Incremented by onFrameAvailable, which can arrive on another thread, hence volatile;
     * renderedFrames is changed only by update(), and the gap between the two is the number of
     * frames still to latch.
     */
    private volatile int availableFrames = 0;
    private int renderedFrames = 0;

    private OnBufferingUpdateListener bufferingUpdateListener = null;
    private OnCompletionListener completionListener = null;
    private OnErrorListener errorListener = null;
    private OnInfoListener infoListener = null;
    private OnPreparedListener preparedListener = null;
    private OnSeekCompleteListener seekCompleteListener = null;
    private OnTextureChangeListener textureChangeListener = null;

    /**
     * On a new object the matrix is all zeros, so release() setting the diagonal makes it start as
     * the identity.
     */
    public Video4() {
        release();
    }

    /**
     * Wraps the texture's GL handle in a SurfaceTexture and routes the player's output into it, so
     * the texture and the player must both exist; if a SurfaceTexture already exists nothing new
     * is created.
     */
    private void createSurface() {
        if (this.surfaceTexture == null) {
            Log.d(LOGTAG, "creating surface texture");
            this.surfaceTexture = new SurfaceTexture(this.texture.getGlHandle());
            this.surfaceTexture.setOnFrameAvailableListener(this);
            this.surface = new Surface(this.surfaceTexture);
            if (this.surface != null) {
                try {
                    // A failure here is logged and swallowed so that update() carries on.
                    this.player.setSurface(this.surface);
                } catch (Exception e) {
                    Log.e(LOGTAG,"exception in Video4.restoreSurface() : " + e.toString());
                }
            }
        }
    }

    /**
     * Detaches the player first so it stops writing into the surface, then releases the Surface
     * before the SurfaceTexture that it wraps.
     */
    private void releaseSurface() {
        if (this.player != null)
            this.player.setSurface(null);
        if (this.surface != null) {
            Log.d(LOGTAG, " releasing surface");
            this.surface.release();
            this.surface = null;
        }
        if (this.surfaceTexture != null) {
            Log.d(LOGTAG, " releasing surface texture");
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
    }

    public float getDuration() {
        // Converts milliseconds to seconds, so 90500 ms gives 90.5; returns 0 while nothing is
        // loaded or prepared.
        return this.player!=null && this.prepared ? this.player.getDuration()/1000f : 0;
    }

    public boolean getPaused() {
        // Returns false, not paused, while nothing is loaded or the player is still preparing.
        return this.player != null && this.prepared && !this.player.isPlaying();
    }

    public GLTexture getTexture() {
        return this.texture;
    }

    public float getTime() {
        return this.player!=null && this.prepared ? this.player.getCurrentPosition()/1000f : 0;
    }

    public float[] getTransformMatrix() {
        return this.transformMatrix;
    }

    /**
     * Replaces any current video. It returns false, with everything released, if setting the
     * source or synchronous preparation throws; true in async mode means only that preparation has
     * begun, and later failures arrive through onError.
     */
    public boolean load(String url) {

        Log.d(LOGTAG, "loading video: " + url);

        // Dropping the old video also nulls the texture, so the next update() builds a new one and
        // fires the texture-change listener.
        release();

        this.player = new MediaPlayer();
        this.player.setOnBufferingUpdateListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
        this.player.setOnInfoListener(this);
        this.player.setOnPreparedListener(this);
        this.player.setOnSeekCompleteListener(this);

        try {
            this.player.setDataSource(url);
            if (this.asyncPrepare) {
                this.player.prepareAsync();
            } else {
                this.player.prepare();
                // Set before start() so that calls made right after load() already see the player
                // as prepared.
                this.prepared = true;
                this.player.start();
            }
        } catch (Exception e) {
            Log.d(LOGTAG, "load video error: " + e.toString());
            release();
            return false;
        }
        Log.d(LOGTAG, "video loaded");
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if(bufferingUpdateListener !=null)
            bufferingUpdateListener.onBufferingUpdate(mp, percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(completionListener !=null)
            completionListener.onCompletion(mp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns the registered listener's result. False makes MediaPlayer also report completion
        // after the error.
        return errorListener !=null && errorListener.onError(mp,what, extra);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.availableFrames++;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return infoListener !=null && infoListener.onInfo(mp, what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marked prepared before the listener runs, so the listener can already query the duration
        // or seek.
        this.prepared = true;
        if(this.preparedListener !=null)
            this.preparedListener.onPrepared(mp);

        // In synchronous mode load() has already started playback.
        if (this.asyncPrepare) this.player.start();

        // Replays a seek asked for during preparation: setTime(12.5) called earlier becomes
        // seekTo(12500) here.
        if (this.pendingTime>0) {
            setTime(this.pendingTime);
            this.pendingTime = -1;
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if(seekCompleteListener !=null){
            seekCompleteListener.onSeekComplete(mp);
        }
    }

    public void release() {

        Log.d(LOGTAG, "releasing any previous video");

        if (this.player !=null) {
            // stop() throws in the idle and error states, which a failed load leaves behind.
            if (this.prepared) this.player.stop();
            this.player.release();
            this.player = null;
        }
        releaseSurface();
        // With the texture gone, update() will create a fresh one on its next call.
        this.texture = null;
        // Only the diagonal is written; the other entries keep whatever the SurfaceTexture last
        // copied in.
        this.transformMatrix[0] = 1;
        this.transformMatrix[5] = 1;
        this.transformMatrix[10] = 1;
        this.transformMatrix[15] = 1;
        this.prepared = false;
        // Cleared so that a seek asked for the previous video is not applied to the next one.
        this.pendingTime = -1;
    }

    /**
     * Deactivating pauses playback and frees the Surface and SurfaceTexture; because update()
     * creates a SurfaceTexture whenever there is none and the texture has a handle, the surface
     * comes back on the next update even if setActive(true) isn't called.
     */
    public void setActive(boolean active) {

        Log.d(LOGTAG, "video4, setting active: " + active);

        setPaused(!active);
        if (active)
            createSurface();
        else
            releaseSurface();
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l){
        this.bufferingUpdateListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l){
        this.completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l){
        this.errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l){
        this.infoListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l){
        this.preparedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l){
        this.seekCompleteListener = l;
    }

    public void setOnTextureChangeListener(OnTextureChangeListener l){
        this.textureChangeListener = l;
    }

    /**
     * Ignored until prepared, so a pause asked for during asynchronous preparation is lost and
     * onPrepared() still starts playback.
     */
    public void setPaused(boolean paused) {
        if (this.player!=null && this.prepared) {
            if (paused)
                this.player.pause();
            else
                this.player.start();
        }
    }

    /**
     * Converts seconds to milliseconds with truncation, so 12.3456 becomes seekTo(12345). Before
     * preparation the value is only stored, and a later call overwrites an earlier one.
     */
    public void setTime(float value) {
        if (!this.prepared) this.pendingTime = value;
        else if (this.player != null) this.player.seekTo((int) (value * 1000));
    }

    /**
     * Must run on the thread that owns the GL context, since creating the texture and
     * updateTexImage() both use it.
     */
    public void update(GL10 gl) {
        try {
            if (this.texture == null) {
                Log.d(LOGTAG, "Video4.update _texture==null creating texture");
                this.texture = new GLTexture(TextureFormat.TF_EXT_EOS);
                this.textureChanged = true;
            }

            // is this the first time we're being asked to update this texture?

            if (this.surfaceTexture == null && this.texture.getGlHandle() > 0) {
                Log.d(LOGTAG, "Video4.update _surfaceTexture null..  restoreSurface()");
                createSurface();
            }

            if (this.textureChanged) {
                Log.d(LOGTAG, "Video4 onTextureChange notification");
                if (this.textureChangeListener != null) this.textureChangeListener.onTextureChange();
                this.textureChanged = false;
            }

            // consume every frame reported since the last update
            if (this.surfaceTexture !=null && this.renderedFrames!= this.availableFrames) {
                // Each updateTexImage() latches the newest frame, and looping until the counters
                // match keeps them in step; with 7 available and 4 rendered, it latches three
                // times and renderedFrames ends at 7.
                while(this.renderedFrames!= this.availableFrames) {
                    this.surfaceTexture.updateTexImage();
                    this.surfaceTexture.getTransformMatrix(this.transformMatrix);
                    // The size is copied on every frame so the texture reports the player's
                    // current video dimensions.
                    this.texture.setWidth(this.player.getVideoWidth());
                    this.texture.setHeight(this.player.getVideoHeight());
                    this.renderedFrames++;
                }
            }

        } catch (Exception e) {
            // Recovers by rebuilding the Surface and SurfaceTexture from the existing texture; the
            // frame counters are left as they were.
            Log.e(LOGTAG, "exception in Video4.update() : " + e.toString());
            releaseSurface();
            createSurface();
        }
    }

}
