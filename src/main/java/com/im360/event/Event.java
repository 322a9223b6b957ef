/*
 * Wraps a native event handle, exposing its id and message and letting a handler stop its
 * propagation. The ownership flag given to the constructor decides whether finalize releases the
 * native event.
 */
package com.im360.event;

import android.util.Log;

import com.im360.IObject;

public class Event implements IObject 
{
    // Member Variables
    
    protected long _handle = 0;
    protected boolean _myHandle = false;
    
    
    // Constructors & Destructor
    
    public Event( long eventHandle, boolean ownership )
    {
        _handle = eventHandle;
        _myHandle = ownership;

        // A zero handle is kept but neither logged nor initialised, and every getter then passes 0
        // to native code.
        if( _handle != 0 )
        {
        	Log.i( "im360", "Event() HANDLE: "+ _handle );
            jniInit( _handle );
        }
    }
    
    // Native Methods

    private native void jniDestroy( long eventHandle );
    private native void jniInit( long eventHandle );
    private native int jniGetEventId( long eventHandle );
    private native String jniGetMessage( long eventHandle );
    private native void jniStopPropagation( long eventHandle );
    
    
    // Public Methods
    
    public int getEventId()
    {
        return jniGetEventId( _handle );
    }
    
    public String getMessage()
    {
        return jniGetMessage( _handle );
    }

    public void stopPropagation()
    {
        jniStopPropagation( _handle );
    }
    
    // Override Native Handle
     
    public long getNativeHandle()
    {
        return _handle;
    }
    
    // Finalizer
    
    protected void finalize() throws Throwable 
    {
        // Borrowed handles are left alone, so only the owning object destroys the native event.
        if( _handle > 0  && _myHandle )
        {
            jniDestroy( _handle );
        }
        
        super.finalize();
    }
}
