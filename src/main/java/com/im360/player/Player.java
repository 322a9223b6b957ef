package com.im360.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.im360.IObject;
import com.im360.input.HumanInput;
import com.im360.render.ShaderProgramPool;
import com.im360.scene.BasicScene;
import com.im360.scene.Scene;
import com.im360.util.MathUtil;
import com.im360.util.MediaUtil;
import com.im360.util.MediaUtil.MediaType;
import com.im360.ws.Ws360;
import com.im360.ws.entities.IEntity;
import com.im360.ws.entities.PackageEntity;
import com.im360.ws.entities.SourceEntity;
import com.im360.ws.entities.VideoEntity;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The player is a GLSurfaceView view that can be displayed in an xml layout
 * or dynamically inside a view somehow. It's pretty straightforward to get
 * a player to work. Once it's on with the layout, you just assign it a
 * source (realize that this can be done in the layout programatically and
 * you're good to go).
 */
public class Player extends GLSurfaceView implements GLSurfaceView.Renderer, IObject
{
	/**
	 * Different view mode values to initialize the player in various modes.
	 * 	- STANDARD Normal fullscreen view.
	 * 	- 3D_SPLIT_LANDSCAPE 3D landscape side by side view
	 * 	- 3D_SPLIT_PORTRAIT 3D portrait top to bottom view
	 * 	- 3D_ANAGLYPH red / cyan anaglyph stereo 3D viewing
	 * 	- 3D_HASBRO special view mode for a certain toy
	 */
	public enum ViewMode
	{
		/**
		 * Ordinals are sent to the native player by setViewMode and read back by id in
		 * getViewMode, so this order must stay 0 to 4.
		 */
		VM_STANDARD,
		VM_3D_SPLIT_LANDSCAPE,
		VM_3D_SPLIT_PORTRAIT,
		VM_3D_ANAGLYPH,
		VM_3D_HASBRO,
	}

	private long nativeHandle = 0;
	private IPlayerDelegate playerDelegate;
	private Scene scene;

	float lastX = 0;
	float lastY = 0;
	boolean panning = false;
	float pinchBaseDistance = 0;
	boolean resetTouch = false;

	private PlayerCommand state = PlayerCommand.DISABLED;

    /**
     * Its monitor is what releaseNative notifies once the native player is gone.
     */
    private Object stopLock = new Object();

    /**
     * Constructors have to be defined so that the xml inflater can create
     * the player from the xml layout file.
     * @param context the context in which the player view is inflated
     */
    public Player(Context context)
    {
    	super(context);
    	setUpView(context);
    }

    /**
     * The other constructor. Both are used in different contexts so the
     * distinction is somewhat important.
     * @param context the context in which the player view is inflated
     * @param attrs the attributes of the player object.
     */
    public Player(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    	setUpView(context);
    }


    /**
     * Destructor destroys the native engine
     * @throws Throwable Object.finalize() declares that these can be thrown
     */
  	@Override
    protected void finalize() throws Throwable
    {
  		super.onPause();
  		
  		// destroy native engine
        if (nativeHandle != 0)
        {
        	// releaseNative sets the handle to zero, so a stopped player is not destroyed a second
        	// time here.
        	jniDestroy(nativeHandle);
        }
        
        scene = null;
        playerDelegate = null;
	    super.finalize();
    }

    @Override
    public long getNativeHandle()
    {
    	return nativeHandle;
    }


    public IPlayerDelegate getPlayerDelegate()
    {
    	return playerDelegate;
    }
    
    public synchronized Scene getScene()
    {
        return scene;
    }
    
    public ViewMode getViewMode() {
	    ViewMode viewMode = ViewMode.VM_STANDARD;
	    if (nativeHandle != 0) {
		    int modeId = jniGetViewMode(nativeHandle);
		    // Ids outside 0 to 4 fall back to VM_STANDARD, as does a player with no native handle
		    // yet.
		    viewMode =
				    (modeId == 0) ? ViewMode.VM_STANDARD :
						    (modeId == 1) ? ViewMode.VM_3D_SPLIT_LANDSCAPE :
								    (modeId == 2) ? ViewMode.VM_3D_SPLIT_PORTRAIT :
										    (modeId == 3) ? ViewMode.VM_3D_ANAGLYPH :
												    (modeId == 4) ? ViewMode.VM_3D_HASBRO :
														    ViewMode.VM_STANDARD;
	    }
	    return viewMode;
    }
    
    public boolean loadMedia(IEntity entity)
    {
    	if (entity instanceof PackageEntity)
    	{	
    		// Any other entity type loads nothing and returns false.
    		return loadPackage((PackageEntity) entity);
    	}
    	else if (entity instanceof VideoEntity)
    	{
    		return loadVideo((VideoEntity) entity);
    	}

        return false;
    }

    public boolean loadMedia(String url) {
	    MediaType mediaType = MediaUtil.getMediaType(url);
	    return loadMedia(url, mediaType);
    }

    /**
	 * Loads the media at the given location. Videos are loaded into a
	 * BasicScene, other media through the native player.
	 * @param url the location of the media.
	 * @param mediaType the type of the media.
	 * @return true if the media was successfully loaded.
	 */
    public boolean loadMedia(String url, MediaType mediaType)
    {
    	boolean loaded = false;
	    if (mediaType == MediaType.VIDEO) {
		    // An existing BasicScene is reused; anything else is replaced and handed to the native
		    // player.
		    if (!(scene instanceof BasicScene)) {
			    scene = new BasicScene(this.getContext());
			    setScene(scene);
		    }
			// The cast holds because the branch above guarantees a BasicScene.
			loaded = ((BasicScene) scene).loadVideo(url, null);
	    } else {
	    	// call the jni load media function and set the scene if we have
	        // a handle.
	    	if (jniLoadMedia(nativeHandle, url))
	    	{
	    		// The Java scene is replaced only when the native load succeeded and produced a
	    		// non-zero scene handle; otherwise loaded stays false.
	    		long sHandle = jniGetScene(nativeHandle);
	    		
	    		if (sHandle != 0)
	    		{
		    		scene = new BasicScene(getContext(), sHandle, true);
	
		    		loaded = true;
	    		}
	    	}
	    }

        return loaded;
    }

    /**
	 * Loads a package entity through the native player.
     * @param entity the package to load.
     * @return true if the native player loaded the package.
     */
    public boolean loadPackage(PackageEntity entity)
    {
    	return jniLoadPackage(nativeHandle, entity.getNativeHandle());
    }

    /**
     * Uses the static web service to load the source with the specified ID
     * value and loads its first video.
     * @param sourceId ID of the source to be loaded.
     * @return  true if the first video of the source was loaded.
     */
    public boolean loadSourceById(Long sourceId)
    {
        // Only the first video of the source is loaded; a null source or an empty list returns
        // false.
        String url = "sources/" + sourceId + "?videoLevel=2";
        SourceEntity source = Ws360.loadSource(url);

        if (source != null) {
            Vector<VideoEntity> videos = source.getVideos();
            if (videos != null && videos.size() > 0) {
                Log.d("im360", "loadSourceById(" + sourceId + ") returned " + videos.size() + " videos");
                VideoEntity vid = videos.get(0);
                if (vid != null) {
                	// we can attempt a direct load of the video information
                    return loadVideo(vid);
                }
            }
        }

        return false;
    }
    
	/**
	 * Loads a video into the player, from its external url, its url or
	 * through the native player, and builds the screen from its meta
	 * comment if there is one.
	 * @param ent the video to load.
	 * @return true if the video was loaded.
	 */
    public boolean loadVideo(VideoEntity ent)
    {
    	boolean result;
    	
    	// Order of preference is external url, then url, then the native entity; both urls are
    	// read with length, so they must be non-null.
    	if(ent.getVideoExternalUrl().length() > 0)
    	{
    		Log.d("im360", "Player.java loadVideo: using getVideoExternalUrl() " );
    		result =  loadMedia(ent.getVideoExternalUrl(), MediaType.VIDEO);
    	}
		else if(ent.getVideoUrl().length() > 0)
    	{  		
    		Log.d("im360", "Player.java loadVideo: using getVideoUrl() " );
    		result =  loadMedia(ent.getVideoUrl(), MediaType.VIDEO);
    	}
    	else { 
    	
    		Log.d("im360", "Player.java loadVideo: using jniLoadVideo() " );
    		result =  jniLoadVideo(nativeHandle, ent.getNativeHandle());
    	}
    	
    	// The meta comment is applied only when the current scene is a BasicScene, and only if it
    	// is non-empty.
    	if (scene instanceof BasicScene) {
    		
		    BasicScene basicScene = (BasicScene) scene;

		    if ((ent.getVideoMetaComment() != null) && (ent.getVideoMetaComment().length() > 0))
		    {
	    		basicScene.buildScreenFromMeta( ent.getVideoMetaComment());
		    }
    	}
    	else
    	{
    		Log.d("im360", "Basic Scene Error in Player.java. " );
    	}
    	
        return result;
    }
    
	/**
	 * This is the standard GLSurfaceView hook that is used to draw the content.
	 * While the player is in the draw state, the scene is updated and the
	 * native player renders.
	 * @param gl GL context passed on to the scene
	 */
	public void onDrawFrame(GL10 gl)
	{
		// Nothing renders before onSurfaceCreated sets DRAW, nor after pause or stop set DISABLED.
		if ((nativeHandle != 0)&&(state==PlayerCommand.DRAW))
		{
			// scene updates should be here
			if (scene != null)
			{
				scene.update(gl);
			}
			jniRender(nativeHandle);
		}
	}

	/** If the surface changes size, we come into here */
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Log.d("im360", "Player.onSurfaceChanged " + width + "x" + height + ", handle: " + nativeHandle);

		// No resize reaches the native player until onSurfaceCreated has created it.
		if (nativeHandle > 0)
		{
			jniResize(nativeHandle, width, height);
		}
	}

	/** Creates the native player on first use, otherwise restores its resources. */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{			
		Log.d("im360", "Player.onSurfaceCreated, handle: " + nativeHandle);

		// A zero handle means first start or a previous releaseNative; either way a new native
		// player is built.
		if (nativeHandle == 0)
	    {	
	    	nativeHandle = jniCreate();
	    	jniInit(nativeHandle);
	    	
    		// create a scene object and pass it arguments
    		scene = new BasicScene(getContext(), jniGetScene(nativeHandle), true);
	    	
	    	Log.d("im360", "created new native player: " + nativeHandle);
	    	
	    	// inform the IPlayerDelegate that the player is initialized (if
	    	// its valid)
	    	if (playerDelegate != null)
	    	{
	    		playerDelegate.onPlayerInitialized();
	    	}

	    	// DRAW is set last, so onDrawFrame cannot render a half-initialised player.
	    	state = PlayerCommand.DRAW;
	    }
		else
	    {
	    	// Android GLES discards all textures on app minimize (even disk-saved).
	        // Just tell the player to reload, as normal startup.
	    	jniRestoreResources(nativeHandle);
	    }
	}

    /** Touch event handler */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean status = false;
        int action = ev.getAction();
        if( ev.getPointerCount()==2 )
        {
            if (action==MotionEvent.ACTION_POINTER_DOWN || action==MotionEvent.ACTION_POINTER_2_DOWN)
            {
                // Squared distance saves a square root; later values are compared against this
                // same squared base.
                pinchBaseDistance = (float) MathUtil.getDistanceSquared(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                jniPinch(nativeHandle,HumanInput.STARTED, 0);
                // Lets the next single-finger event reseed lastX and lastY, so lifting one finger
                // does not cause a pan jump.
                resetTouch = true;
                panning = false;
                status = true;
            }
            else if (action==MotionEvent.ACTION_MOVE && pinchBaseDistance>0)
            {
                // Value is the squared distance ratio: a base spread of 100 px opened to 150 px
                // gives (22500 - 10000) / 10000 + 1 = 2.25.
                float value = ((float)MathUtil.getDistanceSquared(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1)) - pinchBaseDistance) / pinchBaseDistance + 1;
                jniPinch(nativeHandle,HumanInput.CHANGED, value);
                status = true;
            }
        }
        else if( ev.getPointerCount()==1 )
        {
            if( resetTouch )
            {
                resetTouch = false;
                lastX = ev.getX(0);
                // Y is negated here and below so that values grow upward; jniTap negates it back
                // to screen coordinates.
                lastY = -ev.getY(0);
            }
    
	        float x = ev.getX();
	        float y = -ev.getY();
	        // A pan step is sent when either coordinate differs from the last one.
	        if (ev.getAction()==MotionEvent.ACTION_MOVE && (x!=lastX || y!=lastY)) {
                if (!panning) {
                    // STARTED is sent once per gesture, before the first CHANGED.
                    jniPan(nativeHandle,HumanInput.STARTED, x, y, lastX, lastY);
                }

                jniPan(nativeHandle,HumanInput.CHANGED, x, y, lastX, lastY);
                panning = true;
            }
            else if (action==MotionEvent.ACTION_UP)
	        {
                if (!panning) {
                    // A touch released without any pan counts as a single tap.
                    jniTap(nativeHandle,1, x, -y);
                }
                else
                {
                    panning = false;
                    jniPan(nativeHandle,HumanInput.ENDED, x, y, lastX, lastY);
                }
            }
            lastX = x;
            lastY = y;
            status = true;

        }

        return status;
    }

    public synchronized void pause()
    {
        Log.d("im360", "player pause called, handle: " + nativeHandle);

        // DISABLED is set before the GL thread pauses, so no further frame renders.
        state = PlayerCommand.DISABLED;
        super.onPause();

        if (scene != null) {
            scene.setIsActive(false);
        }

        if (nativeHandle != 0)
        {
            jniSetActive(nativeHandle, false);
        }
        
        Log.d("im360", "player paused.");
    }

    public synchronized void resume()
    {
        Log.d("im360", "player resume called, handle: " + nativeHandle);

        super.onResume();

	    if (scene != null)
	    {
		    scene.setIsActive(true);
	    }

        if (nativeHandle != 0)
        {
            jniSetActive(nativeHandle, true);
        }

        // DRAW is restored only after the scene and native player are active again.
        state = PlayerCommand.DRAW;
        Log.d("im360", "player resumed.");
    }
    
    public void setPlayerDelegate(IPlayerDelegate delegate)
    {
    	playerDelegate = delegate;
    }
    
    public void setScene(Scene sc)
    {
	    if (nativeHandle != 0)
        {
            // Before the native player exists the scene is not registered; sc must be non-null
            // otherwise.
            jniSetScene(nativeHandle, sc.getNativeHandle());
        }
    }
    
    public void setViewMode(ViewMode newMode)
    {
	    if (nativeHandle != 0)
        {
            // The ordinal is the native view mode id, matching the ids getViewMode maps back.
            jniSetViewMode(nativeHandle, newMode.ordinal());
        }
    }
    
    public synchronized void stop()
    {
        // we queue up an event on the surface view that releases the native
        // player
        state = PlayerCommand.DISABLED;
        Log.d("im360", "player stop called, handle: " + nativeHandle);
        // ReleaseNativeRunnable runs on the GL thread, where the native player and its GL resources live;
        // this thread then blocks on stopLock until releaseNative notifies. The event is queued
        // while holding the lock, so the notify cannot come before the wait.
        synchronized (stopLock)
        {
            queueEvent(new ReleaseNativeRunnable(this));

            // wait for the stop lock to be released
            try
            {
                stopLock.wait();
            }
            catch (Exception x)
            {

            }
        }
        
        super.onPause();
        Log.d("im360", "player stopped.");
    }

    /**
	 * Writes the current player state to a file.
	 * @param path full path where data is to be saved, including filename.
	 * @return true if the file was successfully saved.
	 */
    public boolean toFile(String path)
    {
    	return jniToFile(nativeHandle, path);
    }

    /**
	 * Releases the scene, the native player and the cached shaders, then
	 * wakes up the threads waiting on the stop lock.
	 */
    final void releaseNative()
    {
        Log.d("im360", "+doStop().");

        // release the scene
        if (scene != null)
        {
            // scene has a release function that tells it to let go of all of its
            // resources.
            scene.release();
            // The scene is released before the native player it was taken from is destroyed.
            scene = null;
        }

        // destroy the native player
	    if (nativeHandle != 0)
	    {
	    	jniDestroy(nativeHandle);

	    	// Zeroing the handle makes draw, resize and finalize skip the destroyed player and
	    	// lets onSurfaceCreated build a new one.
	    	nativeHandle = 0;
	    }
        
        // release the shaders still cached
        ShaderProgramPool.instance().clearAll();

        // Notified last, so a thread waiting in stop resumes only after all native resources are
        // gone.
        synchronized (stopLock)
        {
        	// notify on the locking object to release
            stopLock.notifyAll();
        }
        
        Log.d("im360", "-doStop().");
    }


    ///////////////////////////////////////////////////////////////////////////
	/**
     * This is a private helper function that initializes
     * anything that's used by the player when it gets inflated.
     * @param context the context in which the player view is inflated
     */
    private void setUpView(Context context)
    {
    	Log.d("im360", "new Player(" + context.toString() + ")");
    	
	    // Every GL call is logged while this flag is set.
	    setDebugFlags(DEBUG_LOG_GL_CALLS);
    	
    	// GLSurfaceView accepts the client version and config chooser only before setRenderer, so
    	// this order must stay.
    	setEGLContextClientVersion(2);
    	// 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
    	setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    	setRenderer(this);
    }
    
    ///////////////////////////////////////////////////////////////////////////
	// JNI calls to link to and from the native object.
    private native long jniCreate();
    private native long jniDestroy(long handle);
    private native long jniInit(long handle);
    
    private native long jniGetScene(long handle);
    private native int jniGetViewMode(long playerHandle);
    
    private native boolean jniLoadMedia(long playerHandle, String path);
    private native boolean jniLoadPackage(long playerHandle, long entHandle);
    private native boolean jniLoadVideo(long playerHandle, long entHandle);
    
    private native void jniPan(long handle,int state, float currentx, float currenty,float lastx,float lasty);
	private native void jniPinch(long handle, int state, float change);
    private native void jniTap(long handle, int state, float currentx, float currenty);
    private native void jniRender(long playerHandle);
    private native void jniResize(long playerHandle, int width, int height);
    private native void jniRestoreResources(long playerHandle);
    private native void jniSetActive(long playerHandle, boolean isActive);
    private native void jniSetScene(long playerHandle, long sceneHandle);
    private native void jniSetViewMode(long playerHandle, int newMode);

    private native boolean jniToFile(long playerHandle, String path);
}
