/*
 * Wraps a native texture object behind a long handle. Either constructor asks the native side for
 * the handle. The setters and getGlHandle forward it with their arguments, and finalize releases
 * it when the object is collected.
 */
package com.im360.texture;

import com.im360.IObject;

/**
 * <class>
 * <brief value="Wrapper class around OpenGL texture." />
 * </class>
 */
public class GLTexture implements IObject
{
    /* Construction. */

    public GLTexture(int glTextureId, boolean a_autorelease)
    {
        handle = jniCreateWithGl(glTextureId, 8);
    }

    public GLTexture(ITexture.TextureFormat format)
    {
        // The format is passed as its enum ordinal, so reordering the TextureFormat constants
        // changes the number the native side receives.
        handle = jniCreate(format.ordinal());
    }

    /* Object interface. */

    @Override
    public long getNativeHandle ()
    {
        return handle;
    }

    @Override
    protected void finalize() throws Throwable
    {
        // A handle of zero or below is treated as never created and is not passed to jniDestroy.
        if (handle > 0)
        {
            jniDestroy(handle);
        }

        super.finalize();
    }

    /* Interface. */

    public int getGlHandle ()
    {
        return jniGetGlHandle(handle);
    }

    public void setHeight (int height)
    {
        jniSetHeight(handle, height);
    }

    public void setWidth (int width)
    {
        jniSetWidth(handle, width);
    }

    /* Members. */

    private long handle;

    // native methods
    private native long jniCreateWithGl(int glTextureId, int autorelease);
    private native long jniCreate(int format);
    private native int  jniDestroy(long handle);
    private native void jniSetHeight(long handle, int height);
    private native void jniSetWidth(long handle, int width);
    private native int  jniGetGlHandle(long handle);
}
