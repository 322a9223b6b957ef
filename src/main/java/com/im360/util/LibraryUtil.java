/*
 * Starts the native side of the app and seeds the shared configuration. initData loads the native
 * libraries and writes the storage paths into Config. It then loads the config file and opens the
 * log file under the public path. Next it records screen orientation, app and device details, and
 * builds the common web-service parameters. Finally it copies the bundled shader assets to
 * internal storage and points ShaderProgramPool at them. The order matters: Logger makes native
 * calls as soon as it is constructed, so the libraries must be loaded first, and the config and
 * log paths are read back from Config after being set.
 */
package com.im360.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.im360.Config;
import com.im360.device.ScreenOrientation;
import com.im360.render.ShaderProgramPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * <class>
 * <brief value="Library loader." />
 * </class>
 *
 */
public class LibraryUtil
{
    public static void loadLibs()
    {
		// The bundled libraries are loaded one at a time ahead of im360, which is loaded last; new
		// libraries belong above that final call.
		System.loadLibrary("zlib");
		System.loadLibrary("unzip");
		System.loadLibrary("devIL");
		System.loadLibrary("json");
		System.loadLibrary("sqlite");
		System.loadLibrary("openal");
		System.loadLibrary("webm");
		System.loadLibrary("vpx");
		System.loadLibrary("bullet");

		// AndroidProxy3 is loaded only on API levels below 14 (Ice Cream Sandwich).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			System.loadLibrary("AndroidProxy3");
		}

        System.loadLibrary("im360");
    }

    public static void initData(Context context)
    {
        LibraryUtil.loadLibs();

        /* Initializing paths. */

        String external_path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/im360/";

        // The app-private path ends with a slash so file names can be appended directly, like the
        // external paths built from the /im360/ root.
        String data_path = context.getFilesDir().getAbsolutePath() + "/";

        Config.instance().setString("paths.app", data_path);
        Config.instance().setString("paths.im360", external_path);
        Config.instance().setString("paths.temp", external_path + "temp/");
        Config.instance().setString("paths.public", external_path + "public/");

        /* Loading configuration. */

        Config.instance().fromFile(
                new File(Config.instance().getString("paths.public")
                        + "marble360.cfg"));

        /* Opening log file in the public data directory. */

        Logger.instance().open(new File(Config.instance().getString("paths.public")
                + "com.im360.log"));

        /* Detecting screen orientation. */

        Config.instance().setInt("info.screenOrientation",
                getScreenOrientation(context).ordinal());

        /* Detecting unique identifier and application version. */

        try
        {
            // Any NameNotFoundException comes from getPackageInfo, before the first setString. On
            // failure none of the info keys are written here, and the catch only prints the stack
            // trace.
            String unique_identifier = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);

            String app_version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;

            Config.instance().setString("info.appVersion", app_version);
            Config.instance().setString("info.cpuAbi1", Build.CPU_ABI);
            Config.instance().setString("info.cpuAbi2", Build.CPU_ABI2);
            Config.instance().setString("info.product", Build.PRODUCT);
            Config.instance().setString("info.brand", Build.BRAND);
            Config.instance().setString("info.board", Build.BOARD);
            // Two build values are joined with a colon: manufacturer M and model X give "M:X".
            Config.instance().setString("info.deviceModel",
                    Build.MANUFACTURER + ":" + Build.MODEL);
            Config.instance().setString("info.systemName",
                    Build.HARDWARE + ":" + Build.DEVICE);
            Config.instance().setString("info.systemVersion",
                    "android " + Build.VERSION.SDK_INT);
            Config.instance().setString("info.uniqueIdentifier",
                    unique_identifier);

            Config.instance().getString("info.deviceModel");
            Logger.instance().info("im360", "appVersion: " + Config.instance().getString("info.appVersion"));
            Logger.instance().info("im360", "cpuAbi1: " + Config.instance().getString("info.cpuAbi1"));
            Logger.instance().info("im360", "cpuAbi2: " + Config.instance().getString("info.cpuAbi2"));
            Logger.instance().info("im360", "product: " + Config.instance().getString("info.product"));
            Logger.instance().info("im360", "brand: " + Config.instance().getString("info.brand"));
            Logger.instance().info("im360", "board: " + Config.instance().getString("info.board"));
            Logger.instance().info("im360", "deviceModel: " + Config.instance().getString("info.deviceModel"));
            Logger.instance().info("im360", "systemName: " + Config.instance().getString("info.systemName"));
            Logger.instance().info("im360", "systemVersion: " + Config.instance().getString("info.systemVersion"));
            Logger.instance().info("im360", "uniqueIdentifier: " + Config.instance().getString("info.uniqueIdentifier"));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        /* Initializing ws parameters. */

        String ws_common_parameters = "";
        // Builds a query-style string such as "v=1.2&udid=abc" from the version and identifier
        // stored above.
        ws_common_parameters += "v=" + Config.instance().getString("info.appVersion");
        ws_common_parameters += "&udid=" + Config.instance().getString("info.uniqueIdentifier");
        Config.instance().setString("ws.com.im360.commonParams", ws_common_parameters);

        /* Initializing shader program pool. */

        File files_dir = context.getFilesDir();
        File shaders_dir = new File(files_dir.getAbsolutePath() + "/shaders");

        // mkdir creates only the shaders directory itself, under the files directory returned by
        // getFilesDir.
        if (!shaders_dir.exists())
        {
            shaders_dir.mkdir();
        }

        AssetManager asset_mgr = context.getAssets();

        try
        {
            // Every run copies each file listed in the shaders asset folder, overwriting any copy
            // already on disk. The listed names are relative to that folder, hence the "shaders/"
            // prefix when opening.
            String list[] = asset_mgr.list("shaders");

            for (int i = 0; i < list.length; ++i)
            {
                InputStream input = asset_mgr
                        .open("shaders/" + list[i]);

                File file_out = new File(shaders_dir.getAbsolutePath() + "/"
                        + list[i]);

                FileOutputStream output = new FileOutputStream(file_out);

                // Copies in 1024-byte chunks. read returns -1 at the end of the asset and may
                // return fewer bytes than the buffer holds, so only count bytes are written each
                // time.
                byte data[] = new byte[1024];
                int count;

                while ((count = input.read(data)) != -1)
                {
                    output.write(data, 0, count);
                }

                input.close();
                output.close();
            }
        }
        catch (Exception e)
        {
            // Any exception ends the loop, so files after the failing one are not copied, but the
            // shader root path is still set below.
            e.printStackTrace();
        }

        // The root path is given with a trailing slash, matching the other paths built in this
        // method.
        ShaderProgramPool.instance().setRootPath(
                shaders_dir.getAbsolutePath() + "/");
    }

    /**
     * Finds the device's natural orientation. At 90 or 270 degrees of rotation the reported width
     * and height are swapped back, so a 1280x720 display seen at ROTATION_90 is treated as 720
     * wide and 1280 high, giving PORTRAIT.
     */
    private static ScreenOrientation getScreenOrientation(Context context)
    {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = 0;
        int height = 0;

        switch (display.getRotation())
        {
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:

            Logger.instance().debug("im360", "Rotation is: 0 or 180");
            width = display.getWidth();
            height = display.getHeight();
            break;

        case Surface.ROTATION_90:
        case Surface.ROTATION_270:

            Logger.instance().debug("im360", "Rotation is: 90 or 270");
            width = display.getHeight();
            height = display.getWidth();
            break;
        }

        // Only a strictly wider display counts as landscape. A square display, or a rotation value
        // not matched above (which leaves both sizes at zero), yields PORTRAIT.
        if (width > height)
        {
            Logger.instance().debug("im360", "Normal Orientation is landscape");
            return ScreenOrientation.LANDSCAPE_LEFT;
        }

        Logger.instance().debug("im360", "Normal Orientation is portrait");
        return ScreenOrientation.PORTRAIT;
    }
}
