/*
 * A process-wide logger backed by a native handle. instance() lazily builds the single object,
 * open directs output to a file, and debug, info, warn and error forward a tag and message to the
 * native side.
 */
package com.im360.util;

import com.im360.IObject;

import java.io.File;

/**
 * <class>
 * <brief value="Wrapper class around Logger class." />
 * </class>
 */
public class Logger implements IObject
{
    /* Construction. */

    public static synchronized Logger instance()
    {
        // Synchronized on the class, so two threads calling instance() at once still create only
        // one Logger.
        if (instance == null)
        {
            instance = new Logger();
        }
        return instance;
    }

    private Logger()
    {
        // The handle is fetched from the native side rather than created, then initialized before
        // any other call uses it.
        handle = jniGetHandle();
        jniInit(handle);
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
        if (handle > 0)
        {
            jniDestroy(handle);
        }

        super.finalize();
    }

    /* Interface. */

    public boolean open (File path)
    {
        // The short form also echoes output to standard output.
        return open(path, true);
    }

    public boolean open (File path, boolean write_to_stdout)
    {
        // Passes the absolute path, so a relative File resolves against the process working
        // directory.
        return jniOpen(handle, path.getAbsolutePath(), write_to_stdout);
    }

    public void debug (String tag, String message)
    {
        jniDebug(handle, tag, message);
    }

    public void info (String tag, String message)
    {
        jniInfo(handle, tag, message);
    }

    public void warn (String tag, String message)
    {
        jniWarn(handle, tag, message);
    }

    public void error (String tag, String message)
    {
        jniError(handle, tag, message);
    }

    /* Members. */

    private long handle;
    private static Logger instance;

    // native methods
    private native void jniInit(long handle);
    private native long jniGetHandle();
    private native boolean jniOpen(long handle, String path, boolean write_to_stdout);
    private native void jniDebug(long handle, String tag, String message);
    private native void jniInfo(long handle, String tag, String message);
    private native void jniWarn(long handle, String tag, String message);
    private native void jniError(long handle, String tag, String message);
    private native void jniDestroy(long handle);
}
