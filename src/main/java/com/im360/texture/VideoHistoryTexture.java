/*
 * Holds a native handle created at construction. It sizes the native object through init and
 * releases the handle in finalize when the handle is above zero.
 */
package com.im360.texture;

/**
 * <class>
 * <brief value="VideoHistoryTexture." />
 * </class>
 */
public class VideoHistoryTexture
{
    /* Construction. */

    public VideoHistoryTexture()
    {
        handle = jniCreate();
    }

    /* Object interface. */

    public long getNativeHandle ()
    {
        return handle;
    }

    @Override
    protected void finalize() throws Throwable
    {
        if (handle > 0)
        {
            jniDestroy(handle);
        }

        super.finalize();
    }

    /* Interface. */

    public boolean init(int width, int height)
    {
        // Forwards the size with a fixed flags value of 1 and returns the native result.
        return jniInit(handle, 1, width, height);
    }

    /* Members. */

    private long handle;

    // native methods
    private native long jniCreate();
    private native void jniDestroy(long handle);
    private native boolean jniInit(long handle, int flags, int width, int height);
}
