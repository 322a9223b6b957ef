/*
 * Holds a video update's version and file name, plus constant tag names for the item and both
 * fields.
 */
package com.bratetia.michaelkors.objects;

public class VideoUpdate {
	public static final String TAG_ITEM = "mk";
	public static final String TAG_FILE_NAME = "valid_video_file_name";
	public static final String TAG_VERSION = "video_version_integer";
	public int version;
	public String fileName;
}
