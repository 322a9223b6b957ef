/*
 * Wraps one lazily created native device-info object and reports the 2D screen rotation from it,
 * logging under the im360 tag. instance() creates the native object through jniCreate and
 * initialises it only when the handle is nonzero, and finalize releases any positive handle.
 */
package com.im360.device;

import android.util.Log;

import com.im360.IObject;

public class DeviceInfo implements IObject {
    private static DeviceInfo instance = null;

    protected long _handle = 0;

    private DeviceInfo() {
        _handle = jniCreate();
        // A zero handle from jniCreate skips initialisation, and get2DScreenRotation then passes 0
        // to native code.
        if (_handle != 0) {
            Log.i("im360", "DeviceInfo() HANDLE: " + _handle);
            jniInit(_handle);
        }
    }

    public static synchronized DeviceInfo instance() {
        if (instance == null) {
            Log.i("im360", "DeviceInfo() new instance ");
            instance = new DeviceInfo();
        }

        return instance;
    }

    private native long jniCreate();

    private native void jniDestroy(long deviceInfoHandle);

    private native float jniGet2DScreenRotation(long deviceInfoHandle);

    private native void jniInit(long deviceInfoHandle);

    private static native boolean jniIsHandleValid(long deviceInfoHandle);

    @Override
    protected void finalize() throws Throwable {
        if (_handle > 0)
            jniDestroy(_handle);

        super.finalize();
    }

    public float get2DScreenRotation() {
        Log.i("im360", "DeviceInfo() get screen rotation ");
        return jniGet2DScreenRotation(_handle);
    }

    public long getNativeHandle() {
        return _handle;
    }

    public static boolean isHandleValid(long deviceInfoHandle) {
        return jniIsHandleValid(deviceInfoHandle);
    }
}
