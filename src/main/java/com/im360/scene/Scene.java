package com.im360.scene;

import com.im360.IObject;

import javax.microedition.khronos.opengles.GL10;

/**
 * Java side of a native scene; handle 0 means released or never created, and every native call
 * checks for it first.
 */
public class Scene implements IObject
{
	// JNI functions
	private native void jniDestroy(long handle);
	private native boolean jniFromFile(long handle, String filename);
	private native long jniGetCamera(long handle); 
	private native boolean jniGetIsActive(long handle);
	private native void jniSetCamera(long handle, long camera);
	private native void jniSetIsActive(long handle, boolean active);
	
	// Data
	private   long   handle = 0;
	private   Camera camera;
	private   boolean owned;
	// Constructor
	protected Scene()
	{
	}	
	public Scene(long handle, boolean owned)
	{
		init(handle, owned);
	}	
	/**
	 * Called when the scene is released.
	 */
	protected void finalize() throws Throwable 
	{
		this.release();
		super.finalize();
	}	
	/**
	 * Loads a scene from a properties file.
	 * 
	 * @param filename
	 * @return
	 */
	public boolean fromFile(String filename)
	{
		return handle == 0 ? false : jniFromFile(handle, filename);	
	}
	/**
	 * Returns the active camera.
	 * @return The camera object
	 */
	public Camera getCamera()
	{
		return camera;
	}
	/**
	 * Returns the scene active state.
	 * 
	 * @return 
	 */
	public boolean getIsActive()
	{
		return handle == 0 ? false : jniGetIsActive(handle);
	}
	/**
	 * Returns the native handle.
	 *
	 * @return
	 */
	@Override
	public long getNativeHandle()
	{
		return handle;
	}
	public Node getRoot()
	{
		return null;
	}	
	protected void init(long handle, boolean owned)
	{
		this.handle = handle;
		this.owned = owned;
		if ( this.handle != 0 )			
		{
			// The camera is fetched only with a valid handle; otherwise getCamera returns null.
			camera = new Camera(jniGetCamera(this.handle), true);
		}		
	}	
	/**
	 * Releases resources belonging to this scene.
	 */
	public void release()
	{
		if ( (handle != 0) && owned )
		{
			jniDestroy(handle);	
		}	
		// The handle is zeroed even when not owned, so a repeated release never destroys twice.
		handle = 0;		
	}
	/**
	 * Sets the active camera.
	 */
	public void setCamera(Camera camera)
	{
		this.camera = camera;
		// The camera reference is kept even when the handle is 0, but native code is not told.
		if(handle != 0) jniSetCamera(this.handle, this.camera.getNativeHandle());		
	}	
	/**
	 * Sets the scene active state.
	 * 
	 * @param active
	 */
	public void setIsActive(boolean active)
	{
		if ( handle != 0 )	
		{
			jniSetIsActive(handle, active);		
		}	
	}
	public void takeOwnership()
	{
		owned = true;
	}
	public void update(GL10 gl)
	{
		// Do nothing by default
	}
}
