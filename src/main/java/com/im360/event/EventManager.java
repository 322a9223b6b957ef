/*
 * Gives access to the single native event manager through a lazily created singleton whose handle
 * is fetched from native code and initialised once. dispatchEvents forwards to native code with
 * that handle.
 */
package com.im360.event;

import com.im360.IObject;

public class EventManager implements IObject 
{
    // Member Variables

    private long handle = 0;

    private static EventManager instance;
    
    // Constructors & Destructor
    
    private EventManager()
    {
        handle = jniGetHandle();
        jniInit( handle );
    }
    
    // Static Methods
    
    public static synchronized EventManager instance()
    {
        if( instance == null )
        {
            instance = new EventManager();
        }

        return instance;
    }
    
    // Native Methods

    private native void jniDestroy( long handle );
    private native long jniGetHandle();
    private native void jniInit( long handle );
    private native void jniDispatchEvents( long handle );
 
     
    // Public Methods
    
    public void dispatchEvents()
    {
    	jniDispatchEvents( handle );
    }
     
    // Override Native Handle
     
    public long getNativeHandle()
    {
        return handle;
    }
    
    // Finalizer
    
    protected void finalize() throws Throwable 
    {
        // No ownership flag is kept, so any positive handle is destroyed when the singleton is
        // finalized.
        if (handle > 0)
            jniDestroy(handle);

        super.finalize();
    }    
}
