/*
 * Wraps one native package record behind a long handle. Each getter and setter passes straight
 * through to a matching native method, so no field values are cached in Java. Construction either
 * creates and initializes a fresh native object, or adopts a handle handed over by a parent
 * channel or source wrapper, which passes owned true. finalize destroys the native object only if
 * this wrapper owns it and the handle is positive. Unlike the channel and source wrappers, a
 * package holds no child lists.
 */
package com.im360.ws.entities;

public class PackageEntity implements IEntity{

	/**
	 * Address of the native package. Every accessor passes it unchanged, and zero marks a wrapper
	 * with no native object behind it.
	 */
	private long handle;
	// when set, the native object is destroyed on finalize
	private boolean owned;
	
	private native long jniCreate();
	private native void jniInit(long handle);
	private native void jniClear(long handle);
	private native long jniDestroy(long handle);
	
	private native String jniGetPackageCity(long handle);
	private native void jniSetPackageCity(long handle, String packageCity);
	private native String jniGetPackageCountry(long handle);
	private native void jniSetPackageCountry(long handle, String packageCountry);
	private native String jniGetPackageDateAdded(long handle);
	private native void jniSetPackageDateAdded(long handle, String packageDateAdded);
	private native String jniGetPackageDateUpdated(long handle);
	private native void jniSetPackageDateUpdated(long handle, String packageDateUpdated);
	private native String jniGetPackageDescription(long handle);
	private native void jniSetPackageDescription(long handle, String packageDescription);
	private native String jniGetPackageFile(long handle);
	private native void jniSetPackageFile(long handle, String packageFile);
	private native long jniGetPackageId(long handle);
	private native void jniSetPackageId(long handle, long packageId);
	private native String jniGetPackageKeywords(long handle);
	private native void jniSetPackageKeywords(long handle, String packageKeywords);
	private native double jniGetPackageLatitude(long handle);
	private native void jniSetPackageLatitude(long handle, double packageLatitude);
	private native double jniGetPackageLongitude(long handle);
	private native void jniSetPackageLongitude(long handle, double packageLongitude);
	private native String jniGetPackageName(long handle);
	private native void jniSetPackageName(long handle, String packageName);
	private native String jniGetPackageStart(long handle);
	private native void jniSetPackageStart(long handle, String packageStart);
	private native String jniGetPackageState(long handle);
	private native void jniSetPackageState(long handle, String packageState);
	private native String jniGetPackageThumb(long handle);
	private native void jniSetPackageThumb(long handle, String packageThumb);
	private native String jniGetPackageThumb2x(long handle);
	private native void jniSetPackageThumb2x(long handle, String packageThumb2x);
	private native String jniGetPackageThumb2xUrl(long handle);
	private native void jniSetPackageThumb2xUrl(long handle, String packageThumb2xUrl);
	private native String jniGetPackageThumbUrl(long handle);
	private native void jniSetPackageThumbUrl(long handle, String packageThumbUrl);
	private native String jniGetPackageUrl(long handle);
	private native void jniSetPackageUrl(long handle, String packageUrl);
	
	private native String jniGetJson(long handle);
	private native void jniParseJson(long handle, String json);

	/**
	 * jniInit runs right after creation, so a new package is initialized before any accessor is
	 * used.
	 */
	public PackageEntity() {
		this.handle = this.jniCreate();
		this.owned = true;
		this.jniInit(this.handle);
	}
	
	/**
	 * Adopts a handle made elsewhere. A zero handle skips jniInit, and the accessors then still
	 * pass zero to native.
	 */
	public PackageEntity(long handle,boolean owned) {
		this.handle = handle;
		this.owned = owned;
		if (this.handle != 0) {
			this.jniInit(this.handle);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// A wrapper built with owned false, and never given takeOwnership, leaves its native
		// object alive when it is collected.
		if (this.handle > 0 && owned) {
			this.jniDestroy(this.handle);
		}
		// super.finalize runs after the native release, whether or not anything was destroyed.
		super.finalize();
	}
	
	@Override
	public void clear() {
		// Clears the native record through the handle. The handle value and the ownership flag
		// stay as they were.
		this.jniClear(this.handle);
	}

	@Override
	public long getNativeHandle() {
		return this.handle;
	}

	@Override
	public long getKey() {
		// Used as the entity key, so two wrappers over packages with the same id share a key even
		// when their handles differ.
		return this.getPackageId();
	}

	@Override
	public String getJson() {
		// Serializes from native state, so the result reflects every setter call made so far
		// through this handle.
		return this.jniGetJson(this.handle);
	}

	@Override
	public void parseJson(String s) {
		// Loads values into the native record in place, so later getters on this handle return the
		// parsed values.
		this.jniParseJson(this.handle,s);
	}

	public String getPackageCity() {
		return this.jniGetPackageCity(this.handle);
	}
	
	public void setPackageCity(String city) {
		this.jniSetPackageCity(this.handle,city);
	}

	public String getPackageCountry() {
		return this.jniGetPackageCountry(this.handle);
	}
	
	public void setPackageCountry(String country) {
		this.jniSetPackageCountry(this.handle,country);
	}

	public String getPackageDateAdded() {
		return this.jniGetPackageDateAdded(this.handle);
	}
	
	public void setPackageDateAdded(String dateAdded) {
		this.jniSetPackageDateAdded(this.handle,dateAdded);
	}

	public String getPackageDateUpdated() {
		return this.jniGetPackageDateUpdated(this.handle);
	}
	
	public void setPackageDateUpdated(String dateUpdated) {
		this.jniSetPackageDateUpdated(this.handle,dateUpdated);
	}

	public String getPackageDescription() {
		return this.jniGetPackageDescription(this.handle);
	}
	
	public void setPackageDescription(String s) {
		this.jniSetPackageDescription(this.handle,s);
	}

	public String getPackageFile() {
		return this.jniGetPackageFile(this.handle);
	}
	
	public void setPackageFile(String file) {
		this.jniSetPackageFile(this.handle,file);
	}

	public long getPackageId() {
		return this.jniGetPackageId(this.handle);
	}
	
	public void setPackageId(long id) {
		this.jniSetPackageId(this.handle,id);
	}

	public String getPackageKeywords() {
		return this.jniGetPackageKeywords(this.handle);
	}
	
	public void setPackageKeywords(String keywords) {
		this.jniSetPackageKeywords(this.handle,keywords);
	}

	/**
	 * Latitude and longitude are the only floating-point fields here, and both cross the native
	 * boundary as double in each direction.
	 */
	public double getPackageLatitude() {
		return this.jniGetPackageLatitude(this.handle);
	}
	
	public void setPackageLatitude(double latitude) {
		this.jniSetPackageLatitude(this.handle,latitude);
	}

	public double getPackageLongitude() {
		return this.jniGetPackageLongitude(this.handle);
	}
	
	public void setPackageLongitude(double longitude) {
		this.jniSetPackageLongitude(this.handle,longitude);
	}

	public String getPackageName() {
		return this.jniGetPackageName(this.handle);
	}
	
	public void setPackageName(String s) {
		this.jniSetPackageName(this.handle,s);
	}

	public String getPackageStart() {
		return this.jniGetPackageStart(this.handle);
	}
	
	public void setPackageStart(String packageStart) {
		this.jniSetPackageStart(this.handle,packageStart);
	}

	public String getPackageState() {
		return this.jniGetPackageState(this.handle);
	}
	
	public void setPackageState(String packageState) {
		this.jniSetPackageState(this.handle,packageState);
	}
	 
	/**
	 * Four thumbnail accessor pairs follow: thumb, thumb2x and their Url forms. Each pair goes to
	 * its own native call, so a setter for one does not go through another's method.
	 */
	public String getPackageThumb() {
		return this.jniGetPackageThumb(this.handle);
	}
	
	public void setPackageThumb(String thumb) {
		this.jniSetPackageThumb(this.handle,thumb);
	}

	public String getPackageThumb2x() {
		return this.jniGetPackageThumb2x(this.handle);
	}
	
	public void setPackageThumb2x(String packageThumb2x) {
		this.jniSetPackageThumb2x(this.handle,packageThumb2x);
	}

	public String getPackageThumb2xUrl() {
		return this.jniGetPackageThumb2xUrl(this.handle);
	}
	
	public void setPackageThumb2xUrl(String packageThumb2xUrl) {
		this.jniSetPackageThumb2xUrl(this.handle,packageThumb2xUrl);
	}

	public String getPackageThumbUrl() {
		return this.jniGetPackageThumbUrl(this.handle);
	}
	
	public void setPackageThumbUrl(String thumbUrl) {
		this.jniSetPackageThumbUrl(this.handle,thumbUrl);
	}

	public String getPackageUrl() {
		return this.jniGetPackageUrl(this.handle);
	}	
	
	public void setPackageUrl(String url) {
		this.jniSetPackageUrl(this.handle,url);
	}

	/**
	 * Only sets the flag. A parent wrapper calls it on each child it builds, so the child's native
	 * object is destroyed when that child is finalized.
	 */
	public void takeOwnership() {
		this.owned = true;
	}
	
}
