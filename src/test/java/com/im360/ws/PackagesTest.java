/*
 * With no web service available, every loader in Ws360, Channels and Packages returns null.
 * Packages also keeps packages in memory by key. remember stores the values as they are when
 * stored, recall fills the entity passed in and reports whether the key was found, and forget
 * drops the key.
 */
package com.im360.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.im360.util.LibraryUtil;
import com.im360.ws.entities.PackageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    @Before
    public void loadLibs() {
        LibraryUtil.loadLibs();
    }

    @Test
    public void loadersFindNothingWithoutAServiceAndMemoryKeepsPackages() {
        assertNull(Ws360.loadChannel("featured"));
        assertNull(Ws360.loadChannels("featured"));
        assertNull(Ws360.loadSource("featured"));
        assertNull(Ws360.loadSources("featured"));
        Channels channels = new Channels();
        assertNull(channels.getChannelList(true));
        assertNull(channels.loadChannel(0, 0, 0));
        assertNull(new Packages().loadPackage(0, 0));

        PackageEntity kept = new PackageEntity();
        kept.setPackageName("Spring");
        // Renaming the original after remembering it does not reach the stored values, so recall
        // still gives "Spring".
        assertTrue(Packages.rememberPackage("pkg", kept));
        kept.setPackageName("changed");
        PackageEntity recalled = new PackageEntity();
        assertTrue(Packages.recallPackage("pkg", recalled));
        assertEquals("Spring", recalled.getPackageName());
        Packages.forgetPackage("pkg");
        // After forgetPackage the key is gone, and recall returns false.
        assertFalse(Packages.recallPackage("pkg", new PackageEntity()));
    }
}
