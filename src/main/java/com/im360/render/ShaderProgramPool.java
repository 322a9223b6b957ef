/*
 * Java handle to a single shared native shader program pool: instance() creates it on first use,
 * and each method passes the stored native handle to its JNI call.
 */
package com.im360.render;

import com.im360.IObject;

public class ShaderProgramPool implements IObject
{
	private long handle;
	private static ShaderProgramPool instance;
	
	/**
	 * Synchronized so that concurrent first calls cannot create two pools.
	 */
	public static synchronized ShaderProgramPool instance()
	{
		if (instance==null) instance = new ShaderProgramPool();
		return instance;
	}
	private native long jniGetHandle();	
	private native void jniInit(long handle);
	private native void jniDestroy(long handle);
	private native void jniSetRootPath(long handle, String rootPath);	
	private native void jniClearAll(long handle);
		
	/**
	 * Private, so instance() is the only way to obtain a pool.
	 */
	private ShaderProgramPool()
	{
		handle=jniGetHandle();	
		jniInit(handle);		
	}
	
	@Override
	public long getNativeHandle() {
		return handle;
	}	
	@Override
	protected void finalize() throws Throwable
	{
		if(handle>0)
        {        	
			jniDestroy(handle);
        }
        super.finalize();        
    }	
	public void setRootPath(String rootPath)
	{
		jniSetRootPath(handle,rootPath);
	}
	public void clearAll()
	{
		jniClearAll(handle);
	}	
}
