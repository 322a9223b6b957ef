/*
 * Extracts or swaps the text after the last dot of a name, returning null for null input.
 */
package com.im360.util;

import java.io.File;

/**
 * <class>
 * <brief value="Common string operations." />
 * </class>
 */
public class StringUtil
{
    /* Interface. */

    public static String getExtension (File file)
    {
        return file == null ? null : getExtension(file.getName());
    }

    public static String getExtension (String str)
    {
        String out = null;
        if (str != null)
        {
            // A dot at index 0 counts as none, so ".cfg" and "readme" give null, while "a.tar.gz"
            // gives "gz" and "name." gives an empty string.
            int pos_of_last_dot = str.lastIndexOf('.');
            if (pos_of_last_dot > 0)
            {
                out = str.substring(pos_of_last_dot + 1);
            }
        }
        return out;
    }

    public static String replaceExtension (String str, String new_ext)
    {
        String out;
        if (str == null)
        {
            out = null;
        }
        else
        {
            // "clip.mp4" with "png" gives "clip.png". Names without a dot, or starting with one,
            // keep all their text, so "clip" gives "clip.png".
            int pos_of_last_dot = str.lastIndexOf('.');
            if (pos_of_last_dot > 0)
            {
                out = str.substring(0, pos_of_last_dot);
            }
            else
            {
                out = str;
            }
            out += "." + new_ext;
        }
        return out;
    }
}
