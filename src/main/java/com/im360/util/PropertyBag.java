/*
 * A key-value store kept on the native side and reached through a handle. The no-argument
 * constructor creates and owns a new native bag. The other constructor wraps an existing handle
 * and owns it only if asked, and finalize destroys the handle only when owned. Typed getters take
 * a default value, setters write through to the same handle, and fromFile loads entries from a
 * file.
 */
package com.im360.util;

import com.im360.IObject;

import java.io.File;

/**
 * <class>
 * <brief value="Representation of an property bag." />
 * </class>
 *
 */
public class PropertyBag implements IObject
{
    public PropertyBag()
    {
        _handle = jniCreate();
        // Owned because the native bag was created here, so finalize will destroy it.
        _myHandle = true;
        jniInit(_handle);
    }

    public PropertyBag(long handle, boolean deleteWithGarbageCollection)
    {
        _handle = handle;
        // Ownership follows the caller's flag; with false, the wrapped bag must be released by
        // whoever created it.
        _myHandle = deleteWithGarbageCollection;

        // A zero handle is stored as-is without initialization; the accessors still pass it to the
        // native calls.
        if (_handle != 0)
        {
            jniInit(_handle);
        }
    }

    /* Object interface. */

    @Override
    public long getNativeHandle()
    {
        return _handle;
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Both checks are needed: an unowned handle belongs to someone else, and a non-positive
        // one was never created.
        if (_handle > 0 && _myHandle)
        {
            jniDestroy(_handle);
        }

        super.finalize();
    }

    /* Interface. */

    public boolean fromFile(File file)
    {
        // Returns false for a missing file without calling the native loader; otherwise it returns
        // the loader's result.
        if (!file.exists())
        {
            return false;
        }

        return jniFromFile(_handle, file.getAbsolutePath());
    }

    public boolean getBool(String key, boolean defaultValue)
    {
        return jniGetBool(_handle, key, defaultValue);
    }

    public double getDouble(String key, double defaultValue)
    {
        return jniGetDouble(_handle, key, defaultValue);
    }

    public float getFloat(String key, float defaultValue)
    {
        return jniGetFloat(_handle, key, defaultValue);
    }

    public int getInt(String key, int defaultValue)
    {
        return jniGetInt(_handle, key, defaultValue);
    }

    public String getString(String key)
    {
        // No default parameter is offered; an empty string is passed as the default value.
        return jniGetString(_handle, key, "");
    }

    public void setBool(String key, boolean value)
    {
        jniSetBool(_handle, key, value);
    }

    public void setDouble(String key, double value)
    {
        jniSetDouble(_handle, key, value);
    }

    public void setFloat(String key, float value)
    {
        jniSetFloat(_handle, key, value);
    }

    public void setInt(String key, int value)
    {
        jniSetInt(_handle, key, value);
    }

    public void setString(String key, String value)
    {
        jniSetString(_handle, key, value);
    }

    /* Members. */

    protected long _handle;
    protected boolean _myHandle;

    // native methods
    private native long jniCreate();

    private native boolean jniFromFile(long handle, String filePath);

    private native void jniInit(long handle);

    private native void jniDestroy(long handle);

    private native boolean jniGetBool(long handle, String key,
            boolean defaultValue);

    private native double jniGetDouble(long handle, String key,
            double defaultValue);

    private native float jniGetFloat(long handle, String key,
            float defaultValue);

    private native int jniGetInt(long handle, String key, int defaultValue);

    private native String jniGetString(long handle, String key,
            String defaultValue);

    private native void jniSetBool(long handle, String key, boolean value);

    private native void jniSetDouble(long handle, String key, double value);

    private native void jniSetFloat(long handle, String key, float value);

    private native void jniSetInt(long handle, String key, int value);

    private native void jniSetString(long handle, String key, String value);
}
