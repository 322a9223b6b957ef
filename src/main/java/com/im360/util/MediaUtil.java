/*
 * Turns the native media-type code for a path into a MediaType value.
 */
package com.im360.util;

/**
 * <class>
 * <brief value="Functions to detect media type in the specified path." />
 * </class>
 */
public class MediaUtil
{
    public static enum MediaType
    {
        UNKNOWN, VIDEO, IMAGE, AUDIO, SCENE
    }

    public static MediaType getMediaType (String p_path)
    {
        MediaType t;

        // Codes are mapped explicitly, not by ordinal. Codes 1 to 4 give VIDEO, IMAGE, AUDIO and
        // SCENE; any other code, including 0, gives UNKNOWN.
        switch (jniGetMediaType(p_path))
        {
        case 1:
            t = MediaType.VIDEO;
            break;
        case 2:
            t = MediaType.IMAGE;
            break;
        case 3:
            t = MediaType.AUDIO;
            break;
        case 4:
            t = MediaType.SCENE;
            break;
        default:
            t = MediaType.UNKNOWN;
        }

        return t;
    }

    private static native int jniGetMediaType (String p_path);
}
