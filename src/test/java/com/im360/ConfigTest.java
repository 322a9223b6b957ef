/*
 * Loads the native libraries before each test, then checks in one test the typed settings store,
 * PropertyBag reading a key-value file, Logger writing to a file, Device flags and DeviceInfo's
 * handle. The settings and file checks show what each getter returns when a key or a file is
 * missing.
 */
package com.im360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.im360.device.DeviceInfo;
import com.im360.hardware.Device;
import com.im360.util.LibraryUtil;
import com.im360.util.Logger;
import com.im360.util.PropertyBag;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void loadLibs() {
        // Runs before every test in this class, ahead of any use of the classes under test.
        LibraryUtil.loadLibs();
    }

    @Test
    public void settingsKeepTypedValuesReadFilesAndLog() throws Exception {
        Config config = Config.instance();
        config.setInt("test.int", 7);
        config.setBool("test.bool", true);
        config.setFloat("test.float", 1.5f);
        config.setDouble("test.double", 0.1);
        config.setString("test.string", "abc");
        assertEquals(7, config.getInt("test.int", 0));
        assertTrue(config.getBool("test.bool", false));
        assertEquals(1.5f, config.getFloat("test.float", 0), 0);
        // A delta of 0 demands exact equality, so the double must come back exactly as it was
        // stored.
        assertEquals(0.1, config.getDouble("test.double", 0), 0);
        assertEquals("abc", config.getString("test.string"));
        // A missing int key yields the default passed in, here 9.
        assertEquals(9, config.getInt("test.missing", 9));
        // A missing string key yields an empty string, not null.
        assertEquals("", config.getString("test.missing"));

        File cfg = tmp.newFile("a.cfg");
        // The file has a comment line and "key = value" lines; the spaces around "=" are dropped
        // while the space inside "film one" is kept.
        Files.write(cfg.toPath(), "# comment\nsize = 12\nname = film one\n".getBytes(StandardCharsets.UTF_8));
        PropertyBag bag = new PropertyBag();
        assertTrue(bag.fromFile(cfg));
        assertEquals(12, bag.getInt("size", 0));
        assertEquals("film one", bag.getString("name"));
        // A file that does not exist makes fromFile return false instead of throwing.
        assertFalse(bag.fromFile(new File(tmp.getRoot(), "missing.cfg")));

        // The logs directory does not exist yet, so open returning true means it could still
        // create the file.
        File log = new File(tmp.getRoot(), "logs/im360.log");
        assertTrue(Logger.instance().open(log, false));
        Logger.instance().info("tag", "hello");
        Logger.instance().error("tag", "bad");
        // Each entry is written as "LEVEL tag: message" on its own line, in the order of the
        // calls.
        assertEquals("INFO tag: hello\nERROR tag: bad\n",
                new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        Device.instance().setBool("hasGyro", true);
        assertTrue(Device.instance().getBool("hasGyro"));
        // A flag that was never set reads as false.
        assertFalse(Device.instance().getBool("hasCompass"));

        DeviceInfo info = DeviceInfo.instance();
        assertTrue(DeviceInfo.isHandleValid(info.getNativeHandle()));
        assertEquals(0f, info.get2DScreenRotation(), 0);
    }
}
