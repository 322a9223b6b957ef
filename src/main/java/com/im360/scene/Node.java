/*
 * Java side of a native scene node: it holds the handle, calls jniInit for any nonzero handle, and
 * destroys it at finalization only when owned.
 */
package com.im360.scene;

import com.im360.IObject;
import com.im360.math.Transform;

public class Node extends Transform implements IObject
{
	// Data
	private long    handle;
	private boolean owned;
	
	// Constructor/destructor
	public Node()
	{
		this.init(this.jniCreate(), true);
	}	
	Node(long handle, boolean owned)
	{
		this.init(handle, owned);
	}
	
	// JNI functions
	private native long jniCreate();
	private native long jniDestroy(long handle);
	private native void jniInit(long handle);
	
	/**
	 * Called when the object is released.
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		// Unowned handles are never destroyed here; takeOwnership makes this object free its
		// handle.
		if ( handle > 0 && owned )
		{
			jniDestroy(handle);
		}
		super.finalize();
	}
	@Override
	public long getNativeHandle()
	{
		return handle;
	}
	protected void init(long handle, boolean owned)
	{
		this.handle = handle;
		this.owned = owned;
		// A zero handle skips jniInit, which Camera relies on before setting its own handle.
		if ( this.handle != 0 )
		{
			jniInit(this.handle);
		}
	}
	@Override
	public void takeOwnership()
	{
		owned = true;
	}
}
