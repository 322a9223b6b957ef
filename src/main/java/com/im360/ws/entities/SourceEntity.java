/*
 * Wraps one native source record. Scalar fields go straight through jni calls on the handle, while
 * the packages and videos belonging to the source are wrapped once, at construction, into Java
 * Vectors. A parent channel builds sources through the handle constructor. Each child package and
 * video wrapper is created with owned true, so it destroys its own native object when finalized.
 * The child lists are snapshots: parseJson and the scalar setters change native state, not the
 * Vectors.
 */
package com.im360.ws.entities;

import java.util.Vector;

public class SourceEntity implements IEntity{

	/**
	 * Native address used for every jni call. Zero means the wrapper has no native object.
	 */
	private long handle;
	// when set, the native object is destroyed on finalize
	private boolean owned;
	/**
	 * Null, not an empty Vector, when native returns no package handles. The same holds for
	 * videos.
	 */
	private Vector packages;
	private Vector videos;
	
	private native long jniCreate();
	private native void jniInit(long handle);
	private native void jniClear(long handle);
	private native long jniDestroy(long handle);

	private native String jniGetSourceAddress(long handle);
	private native void jniSetSourceAddress(long handle,String sourceAddress);
	private native float jniGetSourceCameraOffsetHeading(long handle);
	private native void jniSetSourceCameraOffsetHeading(long handle,float sourceCameraOffsetHeading);
	private native String jniGetSourceCity(long handle);
	private native void jniSetSourceCity(long handle,String sourceCity);
	private native String jniGetSourceCountry(long handle);
	private native void jniSetSourceCountry(long handle,String sourceCountry);
	private native String jniGetSourceDateAdded(long handle);
	private native void jniSetSourceDateAdded(long handle,String sourceDateAdded);
	private native String jniGetSourceDateUpdated(long handle);
	private native void jniSetSourceDateUpdated(long handle,String sourceDateUpdated);
	private native String jniGetSourceDescription(long handle);
	private native void jniSetSourceDescription(long handle,String sourceDescription);
	private native float jniGetSourceFramesFps(long handle);
	private native void jniSetSourceFramesFps(long handle,float sourceFramesFps);
	private native long jniGetSourceId(long handle);
	private native void jniSetSourceId(long handle,long sourceId);
	private native String jniGetSourceKeywords(long handle);
	private native void jniSetSourceKeywords(long handle,String sourceKeywords);
	private native double jniGetSourceLatitude(long handle);
	private native void jniSetSourceLatitude(long handle,double sourceLatitude);
	private native double jniGetSourceLongitude(long handle);
	private native void jniSetSourceLongitude(long handle,double sourceLongitude);
	private native String jniGetSourceName(long handle);
	private native void jniSetSourceName(long handle,String sourceName);
	private native String jniGetSourceState(long handle);
	private native void jniSetSourceState(long handle,String sourceState);
	private native String jniGetSourceZip(long handle);
	private native void jniSetSourceZip(long handle,String sourceZip);
	
	private native String jniGetJson(long handle);
	private native void jniParseJson(long handle,String s);
	
	private native long[] jniGetPackages(long handle);
	private native long[] jniGetVideos(long handle);
	

	/**
	 * A fresh source starts with both child lists null, since this constructor asks native for no
	 * children.
	 */
	public SourceEntity() {
		this.handle = this.jniCreate();
		this.owned = true;
		this.jniInit(this.handle);
	}

	// Wraps an existing native handle and builds wrappers for its packages and videos
	public SourceEntity(long handle,boolean owned) {
		this.handle = handle;
		this.owned = owned;
		// Only jniInit depends on the handle being nonzero. The child queries below run in either
		// case.
		if (this.handle != 0) {
			this.jniInit(this.handle);
		}
		long[] handles = this.jniGetPackages(this.handle);
		// With two package handles, this builds a Vector of two PackageEntity wrappers in the same
		// order. With none, the field stays null.
		if (handles.length > 0) {
			this.packages = new Vector();
			for (int i = 0;i < handles.length;i++) {
				PackageEntity v = new PackageEntity(handles[i],true);
				v.takeOwnership();
				this.packages.add(v);
			}
		}
		// Packages are wrapped before videos. Both lists keep the order of the handles returned by
		// native.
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
	
	@Override
	protected void finalize() throws Throwable {
		// Destroys only an owned, positive handle. The child wrappers were each created with owned
		// true, so their own finalize calls act on their own handles.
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

	public String getSourceAddress() {
		return this.jniGetSourceAddress(this.handle);
	}
	
	public void setSourceAddress(String address) {
		this.jniSetSourceAddress(this.handle,address);
	}

	/**
	 * Camera heading offset and frame rate are the float fields of this class, while latitude and
	 * longitude cross as double.
	 */
	public float getSourceCameraOffsetHeading() {
		return this.jniGetSourceCameraOffsetHeading(this.handle);
	}
	
	public void setSourceCameraOffsetHeading(float cameraOffsetHeading) {
		this.jniSetSourceCameraOffsetHeading(handle,cameraOffsetHeading);
	}
	
	public String getSourceCity() {
		return this.jniGetSourceCity(handle);
	}
	
	public void setSourceCity(String city) {
		this.jniSetSourceCity(handle,city);
	}
	
	public String getSourceCountry() {
		return this.jniGetSourceCountry(handle);
	}
	
	public void setSourceCountry(String country) {
		this.jniSetSourceCountry(handle,country);
	}

	public String getSourceDateAdded() {
		return this.jniGetSourceDateAdded(handle);
	}
	
	public void setSourceDateAdded(String dateAdded) {
		this.jniSetSourceDateAdded(handle,dateAdded);
	}
	
	public String getSourceDateUpdated() {
		return this.jniGetSourceDateUpdated(handle);
	}
	
	public void setSourceDateUpdated(String dateUpdated) {
		this.jniSetSourceDateUpdated(handle,dateUpdated);
	}

	public String getSourceDescription() {
		return this.jniGetSourceDescription(handle);
	}
	
	public void setSourceDescription(String description) {
		this.jniSetSourceDescription(handle,description);
	}

	public float getSourceFramesFps() {
		return this.jniGetSourceFramesFps(handle);
	}
	
	public void setSourceFramesFps(float framesFps) {
		this.jniSetSourceFramesFps(handle,framesFps);
	}

	public long getSourceId() {
		return this.jniGetSourceId(handle);
	}
	
	public void setSourceId(long id) {
		this.jniSetSourceId(handle,id);
	}
	
	public String getSourceKeywords() {
		return this.jniGetSourceKeywords(handle);
	}
	
	public void setSourceKeywords(String keywords) {
		this.jniSetSourceKeywords(handle,keywords);
	}

	public double getSourceLatitude() {
		return this.jniGetSourceLatitude(handle);
	}
	
	public void setSourceLatitude(double latitude) {
		this.jniSetSourceLatitude(handle,latitude);
	}

	public double getSourceLongitude() {
		return this.jniGetSourceLongitude(handle);
	}
	
	public void setSourceLongitude(double longitude) {
		this.jniSetSourceLongitude(handle,longitude);
	}

	public String getSourceName() {
		return this.jniGetSourceName(handle);
	}
	
	public void setSourceName(String name) {
		this.jniSetSourceName(handle,name);
	}

	public String getSourceState() {
		return this.jniGetSourceState(handle);
	}
	
	public void setSourceState(String state) {
		this.jniSetSourceState(handle,state);
	}
	
	public String getSourceZip() {
		return this.jniGetSourceZip(handle);
	}
	
	public void setSourceZip(String zip) {
		this.jniSetSourceZip(handle,zip);
	}
	
	@Override
	public String getJson() {
		// Reads from native, so the result reflects setter and parseJson changes but not edits to
		// the Java Vectors.
		return this.jniGetJson(this.handle);
	}
	
	@Override
	public void parseJson(String s) {
		// Updates native state only. The packages and videos Vectors built at construction are not
		// refreshed.
		this.jniParseJson(this.handle,s);
	}
	
	public Vector getVideos() {
		return this.videos;
	}
	
	/**
	 * Replaces the Java list only. No native call is made, so the native source is not told about
	 * the new list.
	 */
	public void setVideos(Vector videos) {
		this.videos = videos;
	}
	
	public Vector getPackages() {
		return this.packages;
	}
	
	public void setPackages(Vector packages) {
		this.packages = packages;
	}

	@Override
	public long getKey() {
		// The key comes from the native source id, read fresh on each call, so setSourceId or
		// parseJson changes it.
		return this.getSourceId();
	}

	/**
	 * Nothing in this class clears owned once it is set, so after this call finalize destroys the
	 * native object.
	 */
	public void takeOwnership() {
		this.owned = true;
	}
	
}
