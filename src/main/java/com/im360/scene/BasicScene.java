/*
 * Scene that plays a video or a native scene and turns the view with device motion. Construction
 * creates or wraps a native scene, registers gravity and rotation-vector sensors and reads the
 * saved screen orientation. A loaded Video4 reports its MediaPlayer events to this object, which
 * forwards each to the listener set for it, and update binds the video texture and passes its
 * transform every frame. Time, pause and duration calls go to the video when one is loaded, else
 * to the native scene.
 */
package com.im360.scene;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.im360.Config;
import com.im360.device.ScreenOrientation;
import com.im360.util.StringUtil;
import com.im360.video.Video4;

import javax.microedition.khronos.opengles.GL10;

public class BasicScene extends Scene implements SensorEventListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, Video4.OnTextureChangeListener
{
	/**
	 * Set true by update once the video's texture has been handed to the native scene, so that
	 * bind runs once.
	 */
	private boolean textureBound = false;
	
	// Context
	private Context      m_context;
	
	// Motion data
	private SensorManager m_sensorManager;
	/**
	 * Null when the device lacks the sensor or after unregisterSensors; only non-null sensors get
	 * registered.
	 */
	private Sensor        m_gravity;
	private Sensor        m_rotation;
	private Sensor        m_secondary;
	private float         m_gravity_x;
	private float         m_gravity_y;
	private float         m_gravity_z;

	// Video stuff
	private Video4 video;

	// Screen orientation
	private ScreenOrientation m_orientation;

	// Listeners
	private MediaPlayer.OnBufferingUpdateListener m_bufl;
	/**
	 * Outside listeners for the video's MediaPlayer events; each is null until set, and a null one
	 * makes the matching callback do nothing or return false.
	 */
	private MediaPlayer.OnCompletionListener      m_coml; 
	private MediaPlayer.OnErrorListener           m_erl;
	private MediaPlayer.OnInfoListener            m_infl;
	private MediaPlayer.OnPreparedListener        m_prel;
	private MediaPlayer.OnSeekCompleteListener    m_sekl;

	/**
	 * Creates an owned native scene; super.init must come first, since jniInit and every later JNI
	 * call read the handle it stores, and Scene.init also wraps the native camera.
	 */
	public BasicScene(Context context)
	{
		this.m_orientation = ScreenOrientation.PORTRAIT;
		this.m_bufl        = null;
		this.m_coml        = null; 
		this.m_erl         = null;
		this.m_infl        = null;
		this.m_prel        = null;
		this.m_sekl        = null;
		
		m_context = context;
		super.init(jniCreate(), true);		
		jniInit(getNativeHandle());
		this.registerSensors();
		this.setIsActive(true);
		this.loadScreenOrientation();
	}
	/**
	 * Wraps an existing native scene; owned decides whether release destroys it, and the listener
	 * fields start null by Java default.
	 */
	public BasicScene(Context context, long handle, boolean owned)
	{
		this.m_orientation = ScreenOrientation.PORTRAIT;
		m_context = context;
		super.init(handle, owned);
		jniInit(getNativeHandle());
		this.registerSensors();
		this.setIsActive(true);
		this.loadScreenOrientation();
	}
	private void loadScreenOrientation()
	{	
		// Get end user preference
		Config config = Config.instance();
		// The stored value is a ScreenOrientation ordinal defaulting to PORTRAIT; an index outside
		// values() throws ArrayIndexOutOfBoundsException.
		int index = config.getInt("info.screenOrientation", ScreenOrientation.PORTRAIT.ordinal());
		m_orientation = ScreenOrientation.values()[index];
		
		// Log
		Log.d("BasicScene", "updateScreenOrientation: " + m_orientation);
	}
	
	// JNI functions
	public static boolean isHandleValid(long handle)
	{
		return jniIsHandleValid(handle);
	}
	private static native boolean jniIsHandleValid(long handle);
	private native long jniCreate();
	private native void jniInit(long handle);
	private native void jniSetMotionDataMatrix(long handle, int orientation, float matrix[], float x, float y, float z);
	private native void jniSetUserMotionEnabled(long handle, boolean enabled);
	private native void jniSetTime(long handle, float time);
	private native float jniGetTime(long handle);
	private native void jniSetPaused(long handle, boolean paused);
	private native boolean jniGetPaused(long handle);
	private native float jniGetDuration(long handle);
	private native void jniSetScreenEffectMatrix(long handle, String name, float matrix[]);
	private native boolean jniSetMediaTexture(long handle, long texture);   
	private native void jniBuildScreenFromMeta(long handle, String filename);
	
	public void buildScreenFromMeta(String filename)
	{
		jniBuildScreenFromMeta(this.getNativeHandle(), filename);
	}
	/**
	 * release runs here and again from Scene.finalize; the second pass finds video null and handle
	 * 0, so it changes nothing more.
	 */
	protected void finalize() throws Throwable 
	{
		this.release();
		super.finalize();
	}	
	private void registerSensors()
	{
		// Manager and sensors are fetched only when missing, so a call after unregisterSensors
		// fetches them again.
		if (m_sensorManager == null)
			m_sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
		if (m_gravity == null)
			m_gravity = m_sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		if (m_rotation == null)
			m_rotation = m_sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		// Gravity resets to (0, -1, 0) so rotation updates have a default until the gravity sensor
		// reports.
		m_gravity_x = 0;
		m_gravity_y = -1;
		m_gravity_z = 0;
		if (m_gravity != null)
			m_sensorManager.registerListener(this, m_gravity, SensorManager.SENSOR_DELAY_GAME);
		if (m_rotation != null)
			m_sensorManager.registerListener(this, m_rotation, SensorManager.SENSOR_DELAY_GAME);
		if (m_secondary != null)
			m_sensorManager.registerListener(this, m_secondary, SensorManager.SENSOR_DELAY_UI);
	}
	private void unregisterSensors()
	{
		if (m_sensorManager != null)
			m_sensorManager.unregisterListener(this);
		m_sensorManager = null;
		m_gravity       = null;
		m_rotation      = null;
		m_secondary     = null;
	}
	public float getDuration()
	{
		// Each getter prefers the loaded video and falls back to the native scene's value.
		return video != null ? video.getDuration() : jniGetDuration(getNativeHandle());
	}	
	public boolean getPaused()
	{
		return video != null ? video.getPaused() : jniGetPaused(getNativeHandle());
	}
	public float getTime()
	{
		return video != null ? video.getTime() : jniGetTime(getNativeHandle()); 
	}
	public boolean loadVideo(String filename, String id)
	{
		if ( video != null )
			video.release();
		video = new Video4();
		// This scene becomes every listener of the video, so its events reach the outside
		// listeners through the forwarding methods below.
		video.setOnBufferingUpdateListener(this);
		video.setOnCompletionListener(this);
		video.setOnErrorListener(this);
		video.setOnInfoListener(this);
		video.setOnPreparedListener(this);
		video.setOnSeekCompleteListener(this);
		video.setOnTextureChangeListener(this);
		// On a load failure the new, unloaded Video4 stays in video and false is returned.
		if ( video.load(filename) != true )
			return false;	
		
		// Now from file grab
		fromFile(StringUtil.replaceExtension(filename, "properties"));
		// Reached even when fromFile fails, since its result is ignored; scene settings come from
		// the path StringUtil.replaceExtension builds with the properties extension.
		return true;
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		// Ignore
	}
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		if ( m_bufl != null )
			m_bufl.onBufferingUpdate(mp, percent);
	}
	public void onCompletion(MediaPlayer mp)
	{
		if ( m_coml != null )
			m_coml.onCompletion(mp);
	}
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Without a listener, or when it returns false, MediaPlayer treats the error as unhandled
		// and then calls onCompletion.
		if ( m_erl != null )
			return m_erl.onError(mp, what, extra);
		return false;
	}
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		if ( m_infl != null )
			return m_infl.onInfo(mp, what, extra);
		return false;
	}
	public void onPrepared(MediaPlayer mp)
	{
		if ( m_prel != null )
			m_prel.onPrepared(mp);
	}
	public void onSeekComplete(MediaPlayer mp)
	{
		if ( m_sekl != null )
			m_sekl.onSeekComplete(mp);
	}
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Make sure handle is valid
		if ( getNativeHandle() == 0 )
		{
			// A zero handle means the scene was released, so late sensor events are dropped.
			return;
		}
		
		// Capture gravity data, negated
		if ( event.sensor == m_gravity )
		{
			// Values are negated before storage; gravity events only update these fields and send
			// nothing to native code.
			m_gravity_x = -event.values[0];
			m_gravity_y = -event.values[1];
			m_gravity_z = -event.values[2];	
		}
		else if ( event.sensor == m_secondary )
		{
			// No secondary functionality yet
		}
		else if ( event.sensor == m_rotation )
		{
			// A rotation vector becomes a 4×4 matrix in 16 floats, sent with the orientation
			// ordinal and the latest gravity, which stays (0, -1, 0) until a gravity event
			// arrives.
			float rotation[] = new float[16];
			SensorManager.getRotationMatrixFromVector(rotation, event.values);
			jniSetMotionDataMatrix(getNativeHandle(), m_orientation.ordinal(), rotation, m_gravity_x, m_gravity_y, m_gravity_z);
		}
	}
	@Override
	public void onTextureChange()
	{
		// Passes the new texture's native handle to the scene whenever the video has a texture.
		if (video.getTexture() != null) {        	    	    	
			jniSetMediaTexture(getNativeHandle(), video.getTexture().getNativeHandle());  
		}		
	}
	@Override
	public void release()
	{
		if ( video != null )
		{
			video.release();
			video = null;
			// Clearing the native texture must happen before super.release sets the handle to 0.
			jniSetMediaTexture(getNativeHandle(),0);	
		}
		unregisterSensors();
		super.release();
	}
	@Override
	public void setIsActive(boolean active)
	{
		Log.d("libim360", "scene, setting active: " + active);
		// Set video paused if applicable.
		if ( video != null )
		{
			// Inactive pauses the video and active resumes it, besides setting its own active
			// flag.
			video.setPaused(!active);
			video.setActive(active);
		}
		
		// Set user motion, register/unregister sensors
		if ( active )
		{
			this.registerSensors();
			// User motion is enabled only if a sensor manager was obtained.
			jniSetUserMotionEnabled(getNativeHandle(), m_sensorManager == null ? false : true );
		}
		else
		{
			this.unregisterSensors();
			jniSetUserMotionEnabled(getNativeHandle(), false);
		}
		// Scene.setIsActive forwards the flag to native code only for a nonzero handle.
		super.setIsActive(active);
	}
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener _bufl)
	{
		// Each setter replaces the previous listener, and null stops that forwarding.
		this.m_bufl = _bufl;
	}
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener _coml)
	{
		this.m_coml = _coml;
	}
	public void setOnErrorListener(MediaPlayer.OnErrorListener _erl)
	{
		this.m_erl = _erl;
	}
	public void setOnInfoListener(MediaPlayer.OnInfoListener _infl)
	{
		this.m_infl = _infl;
	}
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener _prel)
	{
		this.m_prel = _prel;
	}
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener _sekl)
	{
		this.m_sekl = _sekl;
	}
	public void setPaused(boolean paused)
	{
		// setPaused and setTime go to the video when loaded, else to the native scene, like the
		// getters.
		if ( video != null )
		{
			video.setPaused(paused);
		}
		else
		{
			jniSetPaused(getNativeHandle(), paused);
		}	
	}
	public void setTime(float time)
	{
		if ( video != null )
		{
			video.setTime(time);
		}
		else
		{
			jniSetTime(getNativeHandle(), time);
		}
	}
	/**
	 * Called per frame with the GL context; after the one-time texture bind it updates the video
	 * and then sends its transform matrix as the native texTransform effect.
	 */
	@Override
	public void update(GL10 gl)
	{	
		// Call video update
		if ( video != null )
		{
			// Check for texture
			if ( !textureBound )
			{
				// The video may have no texture on early frames, so binding is retried each update
				// until one appears.
				if ( video.getTexture() != null )
				{
					Log.d("libim360", "BasicScene. calling jniSetMediaTexture ");
					jniSetMediaTexture(getNativeHandle(), video.getTexture().getNativeHandle());
					textureBound = true;
				}
			}
			
			// Update video
			video.update(gl);

			// Set texture transform
			jniSetScreenEffectMatrix(getNativeHandle(), "texTransform", video.getTransformMatrix());
		}
	}
}
