/*
 * Java wrapper over a native channel object that is held by its handle. The no-argument
 * constructor creates the native object and owns it, while the other constructor wraps an existing
 * handle and owns it only when told to. Queries pass the handle to native code and wrap each
 * channel handle that comes back in a ChannelEntity, calling takeOwnership() on it. An owned
 * native object is destroyed when the wrapper is finalized.
 */
package com.im360.ws;

import com.im360.IObject;
import com.im360.ws.entities.ChannelEntity;

import java.util.Vector;

public class Channels implements IObject {
    private long nativeHandle;
    /**
     * True when this wrapper must destroy the native object in finalize().
     */
    private boolean owned;


    public Channels() {
        nativeHandle = jniCreate();
        owned = true;
        jniInit(nativeHandle);
    }

    /**
     * A zero handle is stored but not initialized, and later native calls then receive 0.
     */
    public Channels(long nativeHandle, boolean owned) {
        this.nativeHandle = nativeHandle;
        this.owned = owned;

        if (this.nativeHandle != 0)
            jniInit(nativeHandle);
    }

    private native long jniCreate();
    private native long jniDestroy(long nativeHandle);
    private native void jniInit(long nativeHandle);

    private native long[] jniGetChannelList(long nativeHandle, boolean all, int offset);
    private native int jniGetLastResponseCode(long nativeHandle);
    private native long jniLoadChannel(long nativeHandle, long sourceHandle, int medium, int quality, int maxSize);

    @Override
    protected void finalize() throws Throwable {
        if (this.nativeHandle > 0 && this.owned)
            jniDestroy(this.nativeHandle);
        super.finalize();
    }

    public Vector getChannelList(boolean freeOnly) {
        return getChannelList(freeOnly, 0);
    }

    /**
     * Returns null, not an empty Vector, when native code returns no handles; freeOnly is passed
     * unchanged as the native all flag.
     */
    public Vector getChannelList(boolean freeOnly, int offset) {
        long[] handles;
        handles = jniGetChannelList(this.nativeHandle, freeOnly, offset);
        if (handles.length == 0) return null;

        Vector channels = new Vector();
        ChannelEntity channel;
        for (int i=0; i<handles.length; i++) {
            channel = new ChannelEntity(handles[i], true);
            channel.takeOwnership();
            channels.add(channel);
        }

        return channels;
    }

    public int getLastResponseCode() {
        return jniGetLastResponseCode(this.nativeHandle);
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    public ChannelEntity loadChannel(long sourceHandle, int medium, int quality) {
        return loadChannel(sourceHandle, medium, quality, 0);
    }

    /**
     * A zero handle from native code means nothing was loaded and gives null; the shorter overload
     * passes maxSize 0.
     */
    public ChannelEntity loadChannel(long sourceHandle, int medium, int quality, int maxSize) {
        long channelHandle = jniLoadChannel(this.nativeHandle, sourceHandle, medium, quality, maxSize);
        ChannelEntity channel = channelHandle==0?null:new ChannelEntity(channelHandle, true);
        if (channel != null) channel.takeOwnership();
        return channel;
    }
}
