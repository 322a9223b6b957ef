/*
 * Checks small helpers: MathUtil distances, StringUtil extension lookup and replacement, and
 * MediaUtil's choice of media type from a file name.
 */
package com.im360.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.im360.util.MediaUtil.MediaType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilTest {
    @Before
    public void loadLibs() {
        LibraryUtil.loadLibs();
    }

    @Test
    public void utilitiesGiveWhatTheirCommentsSay() {
        // The 3-4-5 triangle gives a distance of 5, and its square is 25.
        assertEquals(5.0, MathUtil.getDistance(0, 0, 3, 4), 0);
        assertEquals(25.0, MathUtil.getDistanceSquared(0, 0, 3, 4), 0);

        // The extension is taken after the last dot. A trailing dot gives an empty string, while a
        // name whose only dot leads, such as ".hidden", gives null.
        assertEquals("gz", StringUtil.getExtension("a.tar.gz"));
        assertEquals("", StringUtil.getExtension("a."));
        assertNull(StringUtil.getExtension(".hidden"));
        assertEquals("txt", StringUtil.getExtension(new File("/x/notes.txt")));
        // replaceExtension swaps an existing extension and appends one where there is none.
        assertEquals("a.png", StringUtil.replaceExtension("a.txt", "png"));
        assertEquals("noext.png", StringUtil.replaceExtension("noext", "png"));

        // The upper-case ".MP4" in a full path still gives VIDEO, and an extension of no media
        // type gives UNKNOWN.
        assertEquals(MediaType.VIDEO, MediaUtil.getMediaType("/sdcard/film.MP4"));
        assertEquals(MediaType.IMAGE, MediaUtil.getMediaType("still.jpg"));
        assertEquals(MediaType.AUDIO, MediaUtil.getMediaType("song.mp3"));
        assertEquals(MediaType.UNKNOWN, MediaUtil.getMediaType("notes.txt"));
    }
}
