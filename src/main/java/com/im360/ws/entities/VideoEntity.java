/*
 * Wraps a native video record that is reached through a long handle: each public getter and setter
 * passes that handle to the matching native call, so the field values live on the native side and
 * none is cached in Java. The handle comes either from jniCreate in the no-argument constructor,
 * which then owns it, or from a caller, with the flag saying whether this wrapper owns it;
 * takeOwnership can claim it later. finalize destroys the native object only when the handle is
 * positive and owned, so a borrowed handle is left to whoever owns it. JSON goes in through
 * parseJson and comes out through getJson, and the native side handles both.
 */
package com.im360.ws.entities;

/**
 * Java entity class for the native video entity
 */
public class VideoEntity implements IEntity {

    /**
     * Decides in finalize whether this wrapper destroys the native record; set by the constructors
     * and by takeOwnership.
     */
    private boolean owned;



    /**
     * jniCreate yields the handle that every other native call in this class takes as its first
     * argument.
     */
    private native void jniClear(long handle);
    private native long jniCreate();

    /**
     * Called only from finalize, and only for an owned positive handle.
     */
    private native long jniDestroy(long handle);
    private native String jniGetJson(long handle);

    /**
     * Native getters, one per field; the return type of each fixes the Java type of the matching
     * public getter.
     */
    private native long jniGetSourceId(long handle);
    private native long jniGetVideoAudioBitrate(long handle);
    private native int jniGetVideoAudioChannels(long handle);
    private native String jniGetVideoAudioCodec(long handle);
    private native long jniGetVideoAudioFrequency(long handle);
    private native long jniGetVideoBitrate(long handle);
    private native String jniGetVideoCity(long handle);
    private native String jniGetVideoCodec(long handle);
    private native String jniGetVideoCountry(long handle);
    private native String jniGetVideoDateAdded(long handle);
    private native String jniGetVideoDateUpdated(long handle);
    private native String jniGetVideoDescription(long handle);
    private native float jniGetVideoDuration(long handle);
    private native String jniGetVideoExternalUrl(long handle);
    private native String jniGetVideoFile(long handle);
    private native long jniGetVideoFilesize(long handle);
    private native String jniGetVideoFormat(long handle);
    private native float jniGetVideoFps(long handle);
    private native int jniGetVideoHeight(long handle);


    /**
     * Further native getters; jniGetVideoId also backs getKey.
     */
    private native long jniGetVideoId(long handle);
    private native String jniGetVideoKeywords(long handle);
    private native double jniGetVideoLatitude(long handle);
    private native double jniGetVideoLongitude(long handle);
    private native String jniGetVideoMetaComment(long handle);
    private native String jniGetVideoName(long handle);
    private native String jniGetVideoPath(long handle);
    private native String jniGetVideoState(long handle);
    private native String jniGetVideoThumb(long handle);
    private native String jniGetVideoThumb2x(long handle);
    private native String jniGetVideoThumb2xUrl(long handle);
    private native String jniGetVideoThumbUrl(long handle);
    private native String jniGetVideoUrl(long handle);
    private native int jniGetVideoWidth(long handle);
    private native String jniGetVideoZip(long handle);
    /**
     * Run by both constructors on a handle before any getter or setter is used through this
     * wrapper.
     */
    private native void jniInit(long handle);
    /**
     *
     * @param json the json string to be parsed by the native json parser
     */
    private native void jniParseJson(long handle, String json);

    /**
     * Native setters that mirror the getters, each taking the handle and the new value.
     */
    private native void jniSetSourceId(long handle, long sourceId);
    private native void jniSetVideoAudioBitrate(long handle, long audioBitrate);
    private native void jniSetVideoAudioChannels(long handle, int audioChannels);
    private native void jniSetVideoAudioCodec(long handle, String audioCodec);
    private native void jniSetVideoAudioFrequency(long handle, long audioFrequency);
    private native void jniSetVideoBitrate(long handle, long videoBitrate);
    private native void jniSetVideoCity(long handle, String city);
    private native void jniSetVideoCodec(long handle, String videoCodec);
    private native void jniSetVideoCountry(long handle, String country);
    private native void jniSetVideoDateAdded(long handle, String dateAdded);
    private native void jniSetVideoDateUpdated(long handle, String dateUpdated);
    private native void jniSetVideoDescription(long handle, String description);
    private native void jniSetVideoDuration(long handle, float videoDuration);
    private native void jniSetVideoExternalUrl(long handle, String videoExternalUrl);
    private native void jniSetVideoFile(long handle, String videoFile);
    private native void jniSetVideoFilesize(long handle, long videoFilesize);
    private native void jniSetVideoFormat(long handle, String videoFormat);
    private native void jniSetVideoFps(long handle, float videoFps);
    private native void jniSetVideoHeight(long handle, int videoHeight);


    /**
     * Further native setters; jniSetVideoId changes the value that getKey returns.
     */
    private native void jniSetVideoId(long handle, long videoId);
    private native void jniSetVideoKeywords(long handle, String videoKeywords);
    private native void jniSetVideoLatitude(long handle, double videoLatitude);
    private native void jniSetVideoLongitude(long handle, double videoLongitude);
    private native void jniSetVideoMetaComment(long handle, String videoMetaComment);
    private native void jniSetVideoName(long handle, String videoName);
    private native void jniSetVideoPath(long handle, String videoPath);
    private native void jniSetVideoState(long handle, String videoState);
    private native void jniSetVideoThumb(long handle, String videoThumb);
    private native void jniSetVideoThumb2x(long handle, String videoThumb2x);
    private native void jniSetVideoThumb2xUrl(long handle, String videoThumb2xUrl);
    private native void jniSetVideoThumbUrl(long handle, String videoThumbUrl);

    /**
     * The last native setters, matching jniGetVideoUrl, jniGetVideoWidth and jniGetVideoZip.
     */
    private native void jniSetVideoUrl(long handle, String videoUrl);
    private native void jniSetVideoWidth(long handle, int videoWidth);
    private native void jniSetVideoZip(long handle, String videoZip);
    /**
     * Only the constructors assign this, so a wrapper stays bound to one native record for its
     * whole life.
     */
    private long nativeHandle;

    /**
     * Constructs a VideoEntity instance
     */
    public VideoEntity() {
        // Creates the native record first, because jniInit below needs its handle.
        nativeHandle = jniCreate();
        // This wrapper created the record, so it is also the one that destroys it.
        owned = true;
        jniInit(nativeHandle);
    }

    /**
     * Wraps an existing native instance
     * @param nativeHandle The native handle
     * @param owned Denotes whether this instance owns the native instance. If owned the native instance is
     *              deleted when the finalize method is called
     */
    public VideoEntity(long nativeHandle, boolean owned) {
        // The caller's flag is kept as given; with false, another owner must free the record.
        this.nativeHandle = nativeHandle;
        this.owned = owned;
        // A zero handle makes no jniInit call, so wrapping 0 does no native work at construction.
        if (this.nativeHandle != 0) {
            jniInit(this.nativeHandle);
        }
    }

    @Override
    public void clear() {
        // Resets the native record's contents; the handle and the ownership flag stay the same.
        jniClear(nativeHandle);
    }

    @Override
    protected void finalize() throws Throwable {
        // Both tests must pass: for example, new VideoEntity(h, false) never destroys h here
        // unless takeOwnership is called first, and a handle of 0 or below is never passed to
        // jniDestroy.
        if(nativeHandle > 0 && owned) {
            jniDestroy(nativeHandle);
        }
        // Runs after the native release, whether or not a release took place.
        super.finalize();
    }

    @Override
    public String getJson() {
        // The JSON text is built natively from the record's current field values.
        return jniGetJson(nativeHandle);
    }

    @Override
    public long getKey() {
        // An entity's key is its video id, so two wrappers with the same id return equal keys.
        return getVideoId();
    }

    @Override
    public long getNativeHandle() {
        // Passing this value to the two-argument constructor with owned set to false gives a
        // second wrapper over the same record that never frees it.
        return nativeHandle;
    }

    public long getSourceId()
    {
        // Like every getter here, this reads the native record on each call rather than a Java
        // copy.
        return jniGetSourceId(nativeHandle);
    }

    public long getVideoAudioBitrate()
    {
        return jniGetVideoAudioBitrate(nativeHandle);
    }

    public int getVideoAudioChannels()
    {
        return jniGetVideoAudioChannels(nativeHandle);
    }

    public String getVideoAudioCodec()
    {
        return jniGetVideoAudioCodec(nativeHandle);
    }

    public long getVideoAudioFrequency()
    {
        return jniGetVideoAudioFrequency(nativeHandle);
    }

    public long getVideoBitrate()
    {
        return jniGetVideoBitrate(nativeHandle);
    }

    public String getVideoCity()
    {
        return jniGetVideoCity(nativeHandle);
    }

    public String getVideoCodec()
    {
        return jniGetVideoCodec(nativeHandle);
    }

    public String getVideoCountry()
    {
        return jniGetVideoCountry(nativeHandle);
    }

    public String getVideoDateAdded()
    {
        return jniGetVideoDateAdded(nativeHandle);
    }

    public String getVideoDateUpdated()
    {
        return jniGetVideoDateUpdated(nativeHandle);
    }

    public String getVideoDescription()
    {
        return jniGetVideoDescription(nativeHandle);
    }

    /**
     * Duration travels as a float both ways, through jniGetVideoDuration and jniSetVideoDuration.
     */
    public float getVideoDuration()
    {
        return jniGetVideoDuration(nativeHandle);
    }

    public String getVideoExternalUrl()
    {
        return jniGetVideoExternalUrl(nativeHandle);
    }

    public String getVideoFile()
    {
        return jniGetVideoFile(nativeHandle);
    }

    public long getVideoFilesize()
    {
        return jniGetVideoFilesize(nativeHandle);
    }

    public String getVideoFormat()
    {
        return jniGetVideoFormat(nativeHandle);
    }

    public float getVideoFps()
    {
        return jniGetVideoFps(nativeHandle);
    }

    /**
     * Height and width are ints, while bitrate and file size are longs, matching the native
     * signatures.
     */
    public int getVideoHeight()
    {
        return jniGetVideoHeight(nativeHandle);
    }

    public long getVideoId()
    {
        return jniGetVideoId(nativeHandle);
    }

    public String getVideoKeywords()
    {
        return jniGetVideoKeywords(nativeHandle);
    }

    /**
     * Latitude and longitude are the only double-typed fields.
     */
    public double getVideoLatitude()
    {
        return jniGetVideoLatitude(nativeHandle);
    }

    public double getVideoLongitude()
    {
        return jniGetVideoLongitude(nativeHandle);
    }

    public String getVideoMetaComment()
    {
        return jniGetVideoMetaComment(nativeHandle);
    }

    public String getVideoName()
    {
        return jniGetVideoName(nativeHandle);
    }

    public String getVideoPath()
    {
        return jniGetVideoPath(nativeHandle);
    }

    public String getVideoState()
    {
        return jniGetVideoState(nativeHandle);
    }

    public String getVideoThumb()
    {
        return jniGetVideoThumb(nativeHandle);
    }

    public String getVideoThumb2x()
    {
        return jniGetVideoThumb2x(nativeHandle);
    }

    public String getVideoThumb2xUrl()
    {
        return jniGetVideoThumb2xUrl(nativeHandle);
    }

    public String getVideoThumbUrl()
    {
        return jniGetVideoThumbUrl(nativeHandle);
    }

    public String getVideoUrl()
    {
        return jniGetVideoUrl(nativeHandle);
    }

    public int getVideoWidth()
    {
        return jniGetVideoWidth(nativeHandle);
    }

    public String getVideoZip()
    {
        return jniGetVideoZip(nativeHandle);
    }

    @Override
    public void parseJson(String json) {
        // The string goes to the native parser unchanged, and the parsed values land in the record
        // behind this handle.
        jniParseJson(nativeHandle, json);
    }

    public void setSourceId(long value)
    {
      // Each setter writes through to the native record at once; a later getter or getJson sees
      // the new value.
      jniSetSourceId(nativeHandle, value);
    }

    public void setVideoAudioBitrate(long value)
    {
      jniSetVideoAudioBitrate(nativeHandle, value);
    }

    public void setVideoAudioChannels(int value)
    {
      jniSetVideoAudioChannels(nativeHandle, value);
    }

    public void setVideoAudioCodec(String value)
    {
      jniSetVideoAudioCodec(nativeHandle, value);
    }

    public void setVideoAudioFrequency(long value)
    {
      jniSetVideoAudioFrequency(nativeHandle, value);
    }

    public void setVideoBitrate(long value)
    {
      jniSetVideoBitrate(nativeHandle, value);
    }

    public void setVideoCity(String value)
    {
      jniSetVideoCity(nativeHandle, value);
    }

    public void setVideoCodec(String value)
    {
      jniSetVideoCodec(nativeHandle, value);
    }

    public void setVideoCountry(String value)
    {
      jniSetVideoCountry(nativeHandle, value);
    }

    public void setVideoDateAdded(String value)
    {
      jniSetVideoDateAdded(nativeHandle, value);
    }

    public void setVideoDateUpdated(String value)
    {
      jniSetVideoDateUpdated(nativeHandle, value);
    }

    public void setVideoDescription(String value)
    {
      jniSetVideoDescription(nativeHandle, value);
    }

    public void setVideoDuration(float value)
    {
      // Pairs with getVideoDuration; the float passes through unchanged.
      jniSetVideoDuration(nativeHandle, value);
    }

    public void setVideoExternalUrl(String value)
    {
      jniSetVideoExternalUrl(nativeHandle, value);
    }

    public void setVideoFile(String value)
    {
      jniSetVideoFile(nativeHandle, value);
    }

    public void setVideoFilesize(long value)
    {
      jniSetVideoFilesize(nativeHandle, value);
    }

    public void setVideoFormat(String value)
    {
      jniSetVideoFormat(nativeHandle, value);
    }

    public void setVideoFps(float value)
    {
      jniSetVideoFps(nativeHandle, value);
    }

    public void setVideoHeight(int value)
    {
      jniSetVideoHeight(nativeHandle, value);
    }

    public void setVideoId(long value)
    {
      // Changing the id also changes the key that getKey reports for this entity.
      jniSetVideoId(nativeHandle, value);
    }

    public void setVideoKeywords(String value)
    {
      jniSetVideoKeywords(nativeHandle, value);
    }

    public void setVideoLatitude(double value)
    {
      // Pairs with getVideoLatitude; the double passes through unchanged.
      jniSetVideoLatitude(nativeHandle, value);
    }

    public void setVideoLongitude(double value)
    {
      jniSetVideoLongitude(nativeHandle, value);
    }

    public void setVideoMetaComment(String value)
    {
      jniSetVideoMetaComment(nativeHandle, value);
    }

    public void setVideoName(String value)
    {
      jniSetVideoName(nativeHandle, value);
    }

    public void setVideoPath(String value)
    {
      jniSetVideoPath(nativeHandle, value);
    }

    public void setVideoState(String value)
    {
      jniSetVideoState(nativeHandle, value);
    }

    public void setVideoThumb(String value)
    {
      jniSetVideoThumb(nativeHandle, value);
    }

    public void setVideoThumb2x(String value)
    {
      jniSetVideoThumb2x(nativeHandle, value);
    }

    public void setVideoThumb2xUrl(String value)
    {
      jniSetVideoThumb2xUrl(nativeHandle, value);
    }

    public void setVideoThumbUrl(String value)
    {
      jniSetVideoThumbUrl(nativeHandle, value);
    }

    public void setVideoUrl(String value)
    {
      jniSetVideoUrl(nativeHandle, value);
    }

    public void setVideoWidth(int value)
    {
      jniSetVideoWidth(nativeHandle, value);
    }

    public void setVideoZip(String value)
    {
      // The last setter; like the rest, it keeps no Java-side copy of the value.
      jniSetVideoZip(nativeHandle, value);
    }


    /**
     * Instructs the java instance to destroy the corresponding C++ instance when the finalize method is called
     */
    public void takeOwnership() {
        // Once set, the flag stays true for this instance, because nothing in the class clears it;
        // finalize will then destroy any positive handle.
        owned = true;
    }

}
