/*
 * Wraps a native event dispatcher to which listeners are attached through their native handles.
 * The no-argument constructor creates and owns a new native dispatcher, while the other wraps an
 * existing handle with ownership chosen by the caller. finalize destroys only owned, positive
 * handles.
 */
package com.im360.event;

import com.im360.IObject;

public class EventDispatcher implements IObject 
{
    // Member Variables
    
    protected long _handle = 0;
    protected boolean _myHandle = false;
    
    
    // Constructors & Destructor

    public EventDispatcher()
    {
        _handle = jniCreate();
        _myHandle = true;
        jniInit( _handle );
    }
    
    /**
     * A subclass can pass 0 here to skip jniInit and set _handle itself afterwards, as Catalog
     * does.
     */
    public EventDispatcher( long eventDispatcherHandle, boolean ownership )
    {
        _handle = eventDispatcherHandle;
        _myHandle = ownership;

        if( _handle != 0 )
        {
            jniInit( _handle );
        }
    }
    
    // Native Methods
    
    private native long jniCreate();
    private native void jniInit( long eventDispatcherHandle );
    private native void jniDestroy( long eventDispatcherHandle );
    private native void jniAddEventListener( long eventDispatcherHandle, long eventListenerHandle );
    private native void jniRemoveEventListener( long eventDispatcherHandle, long eventListenerHandle );
    
    // Public Methods
    
    public void addEventListener( EventListener eventListener )
    {
        // A null listener is ignored without error, and the native dispatcher receives the
        // listener's native handle rather than the Java object.
        if( eventListener != null )
        {
            jniAddEventListener( _handle, eventListener.getNativeHandle() );
        }
    }
    
    public void removeEventListener( EventListener eventListener )
    {
        if( eventListener != null )
        {
            // Removal goes by the listener's native handle.
            jniRemoveEventListener( _handle, eventListener.getNativeHandle() );
        }
    }
    
    // Override Native Handle
    
    public long getNativeHandle()
    {
        return _handle;
    }
    
    // Finalizer

    protected void finalize() throws Throwable 
    {
        if( _handle > 0  && _myHandle )
        {
            jniDestroy( _handle );
        }
        
        super.finalize();
    }
}
