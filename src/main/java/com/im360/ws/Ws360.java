/*
 * Static entry points that ask native code for channels and sources by a type string. The single
 * loaders turn a zero handle into null, and the list loaders return null for an empty array rather
 * than an empty Vector. Each returned ChannelEntity or SourceEntity is built from its handle with
 * true and then has takeOwnership() called on it. The overloads without a medium or quality
 * argument pass 0.
 */
package com.im360.ws;

import com.im360.ws.entities.ChannelEntity;
import com.im360.ws.entities.SourceEntity;

import java.util.Vector;

public class Ws360 {
    private static native long jniLoadChannel(String type, int medium);
    private static native long jniLoadSource(String type, int medium);
    private static native long[] jniLoadChannels(String type, int quality);
    private static native long[] jniLoadSources(String type, int quality);

    public static ChannelEntity loadChannel(String type) {
        return loadChannel(type, 0);
    }

    /**
     * medium is handed to native code unchanged; a result of 0 means no channel and gives null.
     */
    public static ChannelEntity loadChannel(String type, int medium) {
        long channelHandle = jniLoadChannel(type, medium);
        ChannelEntity channel = channelHandle==0?null:new ChannelEntity(channelHandle, true);
        if (channel != null) channel.takeOwnership();
        return channel;
    }


    public static Vector loadChannels(String type) {
        return loadChannels(type, 0);
    }

    /**
     * Callers must check for null, because an empty result gives null rather than an empty Vector.
     */
    public static Vector loadChannels(String type, int quality) {
        long[] handles = jniLoadChannels(type, quality);
        if (handles.length==0) return null;

        Vector channels = new Vector();
        ChannelEntity channel;
        for (int i=0; i<handles.length; i++) {
            channel = new ChannelEntity(handles[i], true);
            channel.takeOwnership();
            channels.add(channel);
        }

        return channels;
    }

    public static SourceEntity loadSource(String type ) {
        return loadSource(type, 0);
    }

    /**
     * Same pattern as loadChannel: a zero handle gives null; otherwise a SourceEntity is built and
     * takes ownership.
     */
    public static SourceEntity loadSource(String type, int medium) {
        long sourceHandle = jniLoadSource(type, medium);
        SourceEntity source = sourceHandle==0?null:new SourceEntity(sourceHandle, true);
        if (source != null) source.takeOwnership();
        return source;
    }

    public static Vector loadSources(String type) {
        return loadSources(type, 0);
    }

    /**
     * The entities keep the order in which native code returned their handles.
     */
    public static Vector loadSources(String type, int quality) {
        long[] handles = jniLoadSources(type, quality);
        if (handles.length == 0) return null;

        Vector sources = new Vector();
        SourceEntity source;
        for (int i = 0 ; i<handles.length; i++) {
            source = new SourceEntity(handles[i], true);
            source.takeOwnership();
            sources.add(source);
        }
        return sources;
    }

}
