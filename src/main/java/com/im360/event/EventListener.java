/*
 * Pairs a native listener handle with a Java IEventResponder, and onEvent forwards each Event it
 * receives to whichever responder is set at that moment.
 */
package com.im360.event;

import com.im360.IObject;

public class EventListener implements IObject 
{
    // Member Variables

    private IEventResponder eventResponder;

    private long handle = 0;
    private boolean myHandle = false;

    // Constructor

    public EventListener() 
    {
        // Creating the native listener here makes this object its owner, so finalize will destroy
        // it.
        handle = jniCreate();
        myHandle = true;

        jniInit(handle);
    }

    public EventListener(long eventListenerHandle, boolean ownership) 
    {
        handle = eventListenerHandle;
        myHandle = ownership;

        // A zero handle is stored but not initialised.
        if (handle != 0) 
        {
            jniInit(handle);
        }
    }

    // Public Methods

    public IEventResponder getEventResponder() 
    {
        return eventResponder;
    }

    protected void onEvent(Event event) 
    {
        // With no responder set, the event is dropped without error.
        if (eventResponder != null) 
        {
            eventResponder.onEvent(event);
        }
    }

    public void setEventResponder(IEventResponder eventResponder) 
    {
        this.eventResponder = eventResponder;
    }

    // Native Methods

    private native long jniCreate();

    private native void jniInit(long eventListenerHandle);

    private native void jniDestroy(long eventListenerHandle);

    // Override Native Handle

    public long getNativeHandle() 
    {
        return handle;
    }
    
    // Finalizer
    
    protected void finalize() throws Throwable 
    {
        if (handle > 0 && myHandle) 
        {
            jniDestroy(handle);
        }

        super.finalize();
    }
}
