/*
 * Node subclass for a native camera whose field of view and its min and max limits are read and
 * set through JNI on the node handle.
 */
package com.im360.scene;

public class Camera extends Node
{
	private native long jniCreate();
	private native float jniGetFov(long handle);
	private native float jniGetFovRangeMax(long handle);
	private native float jniGetFovRangeMin(long handle);
	private native void jniSetFov(long handle, float fov);
	private native void jniSetFovRangeMax(long handle, float fovRangeMax);
	private native void jniSetFovRangeMin(long handle, float fovRangeMin);
	
	public Camera()
	{
		// Creates a new native camera and owns it; no native node is made for it first.
		super(0, false);
		// super.init here is Node.init, so the new handle also gets Node's jniInit and is
		// destroyed by Node.finalize.
		super.init(this.jniCreate(), true);
	}
	/**
	 * Wraps an existing native camera; Scene.init uses it with ownership taken.
	 */
	Camera(long handle, boolean takeOwnership)
	{
		super(handle, takeOwnership);
	}
	public float getFov()
	{
		return jniGetFov(this.getNativeHandle());
	}	
	public float getFovRangeMax()
	{
		return jniGetFovRangeMax(this.getNativeHandle());
	}
	public float getFovRangeMin()
	{
		return jniGetFovRangeMin(this.getNativeHandle());
	}
	public void setFov(float fov)
	{
		jniSetFov(this.getNativeHandle(), fov);
	}
	public void setFovRangeMax(float fovRangeMax)
	{
		jniSetFovRangeMax(this.getNativeHandle(), fovRangeMax);
	}
	
	public void setFovRangeMin(float fovRangeMin)
	{
		jniSetFovRangeMin(this.getNativeHandle(), fovRangeMin);
	}
}
