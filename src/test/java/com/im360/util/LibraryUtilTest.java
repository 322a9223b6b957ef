/*
 * Checks what LibraryUtil.initData puts in the Config singleton: app and public paths ending in a
 * slash, keys from marble360.cfg in the public folder, system version, screen orientation and the
 * common web-service parameters. It also checks that initData writes a log carrying the app
 * version to the public folder and creates a shaders folder. A second test checks that
 * Config.saveDefaultOrientation turns the display rotation into a ScreenOrientation.
 */
package com.im360.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.Surface;

import com.im360.Config;
import com.im360.device.ScreenOrientation;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryUtilTest {

    @Test
    public void initDataSetsPathsDeviceInfoConfigFileLogAndShaderFolder() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The public folder is im360/public under external storage, and the config file must exist
        // there before initData runs so that its keys are read.
        final File publicDir = new File(Environment.getExternalStorageDirectory(), "im360/public");
        publicDir.mkdirs();
        try (FileWriter cfg = new FileWriter(new File(publicDir, "marble360.cfg"))) {
            // "k3.answer = 42" is read back below as the int 42.
            cfg.write("k3.answer = 42\n");
        }
        LibraryUtil.initData(context);

        final Config config = Config.instance();
        assertEquals(context.getFilesDir().getAbsolutePath() + "/", config.getString("paths.app"));
        assertEquals(publicDir.getAbsolutePath() + "/", config.getString("paths.public"));
        assertEquals(42, config.getInt("k3.answer", 0));
        // The system version is "android " followed by the SDK level.
        assertEquals("android " + Build.VERSION.SDK_INT, config.getString("info.systemVersion"));
        assertEquals(ScreenOrientation.PORTRAIT.ordinal(), config.getInt("info.screenOrientation", -1));
        final String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The common parameters start with v= and the app's version name, followed by &udid=.
        assertTrue(config.getString("ws.com.im360.commonParams").startsWith("v=" + versionName + "&udid="));
        final String log = new String(Files.readAllBytes(new File(publicDir, "com.im360.log").toPath()));
        // The log text is also the failure message, so a failed check shows what was written.
        assertTrue(log, log.contains("INFO im360: appVersion: " + versionName + "\n"));
        assertTrue(new File(context.getFilesDir(), "shaders").isDirectory());
    }

    @Test
    public void saveDefaultOrientationStoresTheNaturalOrientation() {
        LibraryUtil.loadLibs();
        // This test loads only the libraries, without initData, and reads the orientation from a
        // real Robolectric activity window.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Display display = activity.getWindowManager().getDefaultDisplay();
        Config.saveDefaultOrientation(activity.getWindow());
        assertEquals(ScreenOrientation.PORTRAIT.ordinal(), Config.instance().getInt("info.screenOrientation", -1));
        // Rotation 0 on Robolectric's default display gives PORTRAIT, and turning the display to
        // ROTATION_90 gives LANDSCAPE_LEFT.
        shadowOf(display).setRotation(Surface.ROTATION_90);
        Config.saveDefaultOrientation(activity.getWindow());
        assertEquals(ScreenOrientation.LANDSCAPE_LEFT.ordinal(), Config.instance().getInt("info.screenOrientation", -1));
    }
}
