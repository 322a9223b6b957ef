/*
 * Installs, queries and deletes catalog entries, checking the ResultCode each call returns. Counts
 * are compared against the count read at the start, so entries already present do not matter. A
 * video is installed from an empty temporary file, then a channel that lists it, and deleting the
 * channel's videos removes it again.
 */
package com.im360.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.im360.catalog.Catalog.ResultCode;
import com.im360.util.LibraryUtil;
import com.im360.ws.entities.ChannelEntity;
import com.im360.ws.entities.VideoEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void loadLibs() {
        LibraryUtil.loadLibs();
    }

    @Test
    public void installsQueriesAndDeletesWithResultCodes() throws Exception {
        Catalog catalog = Catalog.instance();
        // The empty temporary file serves as the install source; only its existence is checked
        // here.
        String source = tmp.newFile("film.zip").getAbsolutePath();
        long count = catalog.getInstalledVideoCount();
        VideoEntity video = new VideoEntity();
        video.parseJson("{\"videoId\":5001,\"videoName\":\"Runway\"}");

        assertEquals(ResultCode.SUCCESS, catalog.installVideo(source, video));
        // A second install with the same video id is refused as already installed.
        assertEquals(ResultCode.ERROR_ALREADY_INSTALLED, catalog.installVideo(source, video));
        // The id changes to 5002 so that the next refusal is due to the missing source and not to
        // a duplicate.
        video.setVideoId(5002);
        assertEquals(ResultCode.ERROR_SOURCE_NOT_FOUND, catalog.installVideo(source + ".gone", video));
        // A null entity is refused for both videos and channels before any other check.
        assertEquals(ResultCode.ERROR_INVALID_ENTITY, catalog.installVideo(source, null));
        assertEquals(ResultCode.ERROR_INVALID_ENTITY, catalog.installChannel(null));
        // Only the first install succeeded, so the count went up by exactly one.
        assertEquals(count + 1, catalog.getInstalledVideoCount());
        assertTrue(catalog.isVideoInstalled(5001));
        assertFalse(catalog.isVideoInstalled(5002));
        assertEquals("Runway", catalog.getVideo(5001).getVideoName());
        assertNull(catalog.getVideo(5002));

        ChannelEntity channel = new ChannelEntity();
        channel.parseJson("{\"channelId\":5003,\"videos\":[{\"videoId\":5001}]}");
        assertEquals(ResultCode.SUCCESS, catalog.installChannel(channel));
        // The channel's video list holds the one entry from its JSON.
        assertEquals(1, catalog.getChannel(5003, 0, 0, 0).getVideos().size());
        Vector videos = catalog.getChannelVideos(5003);
        // The channel's videos come back as the installed video, with the name it was installed
        // with.
        assertEquals("Runway", ((VideoEntity) videos.get(0)).getVideoName());
        // A channel that was never installed yields null, not an empty vector.
        assertNull(catalog.getChannelVideos(5004));

        assertEquals(ResultCode.SUCCESS, catalog.deleteVideosInChannel(channel));
        assertFalse(catalog.isVideoInstalled(5001));
        // Once deleted with its channel, the video can no longer be deleted on its own.
        assertEquals(ResultCode.ERROR_ENTITY_NOT_FOUND, catalog.deleteVideo(5001));
        // Back to the starting count after the delete.
        assertEquals(count, catalog.getInstalledVideoCount());
    }
}
