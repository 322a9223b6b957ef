/*
 * A process-wide property bag backed by a native handle. The constructor takes the handle from
 * native code, marks it as owned and initializes it. saveDefaultOrientation stores the device's
 * natural orientation in that bag, and finalize releases the handle.
 */
package com.im360;

import android.view.Display;
import android.view.Surface;
import android.view.Window;

import com.im360.device.ScreenOrientation;
import com.im360.util.PropertyBag;

public class Config extends PropertyBag {

    private static Config sInstance;

    /**
     * Synchronized, so threads share one lazily built instance.
     */
    public synchronized static Config instance() {
        if (sInstance == null) {
            sInstance = new Config();
        }
        return sInstance;
    }

    private native long jniGetHandle();

    private native void jniInit(long handle);

    private native void jniDestroy(long handle);

    private Config() {
        super(0, false);
        _handle = jniGetHandle();
        _myHandle = true;
        jniInit(_handle);
    }

    public synchronized static void saveDefaultOrientation(Window window) {
        int width = 0, height = 0;

        Display display = window.getWindowManager().getDefaultDisplay();
        // At 90 or 270 degrees the reported sides are swapped back to natural ones. For example, a
        // 1080x1920 phone at 90 reports 1920x1080, and after the swap it gives 1080x1920, which is
        // PORTRAIT. An unknown rotation leaves 0x0, which is also PORTRAIT.
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                width = display.getWidth();
                height = display.getHeight();
                break;

            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                width = display.getHeight();
                height = display.getWidth();
                break;

            default:
                break;
        }

        // Landscape if the natural width is greater than the natural height
        ScreenOrientation orientation = width > height ? ScreenOrientation.LANDSCAPE_LEFT : ScreenOrientation.PORTRAIT;

        // The stored value is the enum ordinal, so reordering ScreenOrientation changes what it
        // means.
        instance().setInt("info.screenOrientation", orientation.ordinal());
    }

    @Override
    protected void finalize() throws Throwable {
        // The handle is destroyed only if it is positive and owned by this instance.
        if (_handle > 0 && _myHandle) {
            jniDestroy(_handle);
        }
        super.finalize();
    }
}
