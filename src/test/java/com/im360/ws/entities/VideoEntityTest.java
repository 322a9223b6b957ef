/*
 * Round-trips web-service entities through JSON. parseJson fills fields, escaped quotes included,
 * and getKey returns the entity's id. The text from getJson parses back to the same text, and
 * clear resets names to empty strings, the key to 0 and the JSON to "{}". Package, source and
 * channel entities likewise key on their own ids.
 */
package com.im360.ws.entities;

import static org.junit.Assert.assertEquals;

import com.im360.util.LibraryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoEntityTest {
    @Before
    public void loadLibs() {
        LibraryUtil.loadLibs();
    }

    @Test
    public void jsonInFieldsOutJsonBackKeysAndClear() {
        VideoEntity video = new VideoEntity();
        // The Java escapes give JSON text with \"360\" inside the name, which parses to Runway
        // "360".
        video.parseJson("{\"videoId\":42,\"videoName\":\"Runway \\\"360\\\"\",\"videoDuration\":90.5,"
                + "\"videoLatitude\":40.75,\"videoUrl\":\"http://host/film.mp4\"}");
        assertEquals(42, video.getVideoId());
        assertEquals("Runway \"360\"", video.getVideoName());
        assertEquals(90.5f, video.getVideoDuration(), 0);
        // Latitude is read back as a double and duration as a float.
        assertEquals(40.75, video.getVideoLatitude(), 0);
        assertEquals(42, video.getKey());

        VideoEntity copy = new VideoEntity();
        copy.parseJson(video.getJson());
        // The JSON text itself is compared, so getJson must write the same fields in the same
        // order each time.
        assertEquals(video.getJson(), copy.getJson());
        assertEquals("http://host/film.mp4", copy.getVideoUrl());

        video.clear();
        assertEquals("", video.getVideoName());
        assertEquals(0, video.getKey());
        // A cleared entity writes no fields, so its JSON is just "{}".
        assertEquals("{}", video.getJson());

        PackageEntity pkg = new PackageEntity();
        pkg.parseJson("{\"packageId\":7}");
        SourceEntity source = new SourceEntity();
        source.parseJson("{\"sourceId\":8}");
        ChannelEntity channel = new ChannelEntity();
        channel.parseJson("{\"channelId\":9,\"channelActive\":true}");
        assertEquals(7, pkg.getKey());
        assertEquals(8, source.getKey());
        assertEquals(9, channel.getKey());
        assertEquals(true, channel.getChannelActive());
    }
}
