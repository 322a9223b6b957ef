/*
 * Mirrors a native channel record. Each scalar getter and setter forwards to a native call keyed
 * by handle, so the values live on the native side rather than in Java fields. The handle comes
 * either from jniCreate in the no-argument constructor or from a caller. The second constructor
 * recursively wraps the native child channels, sources, packages and videos into Java Vectors
 * once, at construction. finalize releases the native object only when owned is set, and parseJson
 * changes what later getters return because it writes through the same handle.
 */
package com.im360.ws.entities;

import java.util.Vector;

public class ChannelEntity implements IEntity{

	/**
	 * Native pointer passed to every jni call. Zero means there is no native object, and the
	 * wrapping constructor then builds no child lists.
	 */
	private long handle;
	// when set, the native object is destroyed on finalize
	private boolean owned;
	/**
	 * Each child list stays null when native reports no children of that kind, so callers must
	 * check for null and not only for empty. For example, zero channel handles leaves channels
	 * null rather than holding an empty Vector.
	 */
	private Vector channels;
	private Vector packages;
	private Vector sources;
	private Vector videos;
	
	private native long jniCreate();
	private native void jniInit(long handle);
	private native void jniClear(long handle);
	private native long jniDestroy(long handle);

	private native boolean jniGetChannelActive(long handle);
	private native void jniSetChannelActive(long handle, boolean active);
	private native String jniGetChannelDateAdded(long handle);
	private native void jniSetChannelDateAdded(long handle, String dateAdded);
	private native String jniGetChannelDateUpdated(long handle);
	private native void jniSetChannelDateUpdated(long handle, String dateUpdated);
	private native long jniGetChannelId(long handle);
	private native void jniSetChannelId(long handle, long channelId);
	private native String jniGetChannelName(long handle);
	private native void jniSetChannelName(long handle, String name);
	private native long jniGetChannelParentId(long handle);
	private native void jniSetChannelParentId(long handle, long channelParentId);
	private native boolean jniGetChannelPublic(long handle);
	private native void jniSetChannelPublic(long handle, boolean channelPublic);
	private native String jniGetChannelThumbUrl(long handle);
	private native void jniSetChannelThumbUrl(long handle, String channelThumbUrl);
	private native long[] jniGetChannels(long handle);
	
	private native String jniGetJson(long handle);
	private native void jniParseJson(long handle, String json);
	private native long[] jniGetPackages(long handle);
	private native long[] jniGetSources(long handle);
	private native long[] jniGetVideos(long handle);


	/**
	 * Unlike the wrapping constructor, this one calls no jniInit and builds no child lists, so all
	 * four Vectors start null.
	 */
	public ChannelEntity() {
		this.handle = this.jniCreate();
		this.owned = true;
	}
	
	// Wraps an existing native handle and builds wrappers for its child entities
	public ChannelEntity(long handle,boolean owned) {
		this.handle = handle;
		this.owned = owned;
		if (this.handle != 0) {
			this.jniInit(this.handle);
			long[] handles = this.jniGetChannels(this.handle);
			// Skipping this branch on an empty array is what leaves the field null.
			if (handles.length > 0) {
				this.channels = new Vector();
				for (int i = 0;i < handles.length;i++) {
					// Recursive: each child channel constructor wraps its own children in turn, so
					// the whole native tree is mirrored at construction time. A tree three levels
					// deep builds three nested levels of wrappers.
					ChannelEntity v = new ChannelEntity(handles[i],true);
					v.takeOwnership();
					this.channels.add(v);
				}
			}
			handles = this.jniGetSources(this.handle);
			if (handles.length > 0) {
				this.sources = new Vector();
				for (int i = 0;i < handles.length;i++) {
					SourceEntity v = new SourceEntity(handles[i],true);
					v.takeOwnership();
					this.sources.add(v);
				}
			}
			handles = this.jniGetPackages(this.handle);
			if (handles.length > 0) {
				this.packages = new Vector();
				for (int i = 0;i < handles.length;i++) {
					PackageEntity v = new PackageEntity(handles[i],true);
					v.takeOwnership();
					this.packages.add(v);
				}
			}
			handles = this.jniGetVideos(this.handle);
			if (handles.length > 0) {
				this.videos = new Vector();
				for (int i = 0;i < handles.length;i++) {
					VideoEntity v = new VideoEntity(handles[i],true);
					v.takeOwnership();
					this.videos.add(v);
				}
			}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Only a positive handle that this wrapper owns is destroyed, so a handle passed in with
		// owned false is left to whoever owns it.
		if (this.handle > 0 && owned) {
			this.jniDestroy(this.handle);
		}
		super.finalize();
	}
	
	@Override
	public void clear() {
		this.jniClear(this.handle);
	}
	
	@Override
	public long getNativeHandle() {
		return this.handle;
	}

	@Override
	public long getKey() {
		// The key is read from native on every call, so after setChannelId or parseJson it
		// reflects the new id.
		return this.getChannelId();
	}

	@Override
	public String getJson() {
		return this.jniGetJson(this.handle);
	}
	
	@Override
	public void parseJson(String s) {
		// The child Vectors were filled at construction and are not rebuilt here, so after parsing
		// they can differ from the native children.
		this.jniParseJson(this.handle,s);
	}

	public boolean getChannelActive() {
		return this.jniGetChannelActive(this.handle);
	}
	
	public void setChannelActive(boolean active) {
		this.jniSetChannelActive(this.handle,active);
	}
	
	public String getChannelDateAdded() {
		return this.jniGetChannelDateAdded(this.handle);
	}
	
	public void setChannelDateAdded(String dateAdded) {
		this.jniSetChannelDateAdded(this.handle,dateAdded);
	}

	public String getChannelDateUpdated() {
		return this.jniGetChannelDateUpdated(this.handle);
	}
	
	public void setChannelDateUpdated(String dateUpdated) {
		this.jniSetChannelDateUpdated(this.handle,dateUpdated);
	}

	public long getChannelId() {
		return this.jniGetChannelId(this.handle);
	}
	
	public void setChannelId(long id) {
		this.jniSetChannelId(this.handle,id);
	}

	public String getChannelName() {
		return this.jniGetChannelName(this.handle);
	}
	
	public void setChannelName(String s) {
		this.jniSetChannelName(this.handle,s);
	}

	public long getChannelParentId() {
		return this.jniGetChannelParentId(this.handle);
	}
	
	public void setChannelParentId(long id) {
		this.jniSetChannelParentId(this.handle,id);
	}

	public boolean getChannelPublic() {
		return this.jniGetChannelPublic(this.handle);
	}
	
	public void setChannelPublic(boolean b) {
		this.jniSetChannelPublic(this.handle,b);
	}
	
	public String getChannelThumbUrl() {
		return this.jniGetChannelThumbUrl(this.handle);
	}
	
	public void setChannelThumbUrl(String s) {
		this.jniSetChannelThumbUrl(this.handle,s);
	}

	public Vector getChannels() {
		return this.channels;
	}
	
	/**
	 * Replaces only the Java list and makes no native call. getJson reads only through the handle,
	 * so this list never reaches its output.
	 */
	public void setChannels(Vector channels) {
		this.channels = channels;
	}
	
	public Vector getPackages() {
		return this.packages;
	}
	
	public void setPackages(Vector packages) {
		this.packages = packages;
	}
	
	public Vector getSources() {
		return this.sources;
	}
	
	public void setSources(Vector sources) {
		this.sources = sources;
	}
	
	public Vector getVideos() {
		return this.videos;
	}
	
	public void setVideos(Vector videos) {
		this.videos = videos;
	}

	/**
	 * Sets owned but nothing in this class clears it, so once taken the native object is destroyed
	 * on finalize.
	 */
	public void takeOwnership() {
		this.owned = true;
	}
	
}
