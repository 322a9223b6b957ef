/*
 * Java wrapper over a native package loader, plus static calls that remember, recall and forget a
 * package under a string key. The static calls pass the key, and for remember and recall the
 * entity's native handle, to native code and return its boolean result. An instance holds a
 * handle, created by the no-argument constructor or passed in, and finalize() destroys it only
 * when it is owned and positive. loadPackage() returns a PackageEntity for a nonzero native handle
 * and null otherwise.
 */
package com.im360.ws;

import com.im360.ws.entities.PackageEntity;

public class Packages {
    private static native boolean jniRememberPackage(String key, long nativeHandle);
    private static native boolean jniRecallPackage(String key, long nativeHandle);
    private static native void jniForgetPackage(String key);

    /**
     * The entity must be non-null, because its native handle is read before the native call.
     */
    public static boolean recallPackage(String key, PackageEntity packageEntity) {
        return jniRecallPackage(key, packageEntity.getNativeHandle());
    }

    public static boolean rememberPackage(String key, PackageEntity packageEntity) {
        return jniRememberPackage(key, packageEntity.getNativeHandle());
    }

   public static void forgetPackage(String key) {
        jniForgetPackage(key);
    }

    private long nativeHandle;
    private boolean owned;

    public Packages() {
        nativeHandle = jniCreate();
        owned = true;
        jniInit(nativeHandle);
    }

    /**
     * Like the Channels constructor, a zero handle skips jniInit.
     */
    public Packages(long nativeHandle, boolean owned){
        this.nativeHandle = nativeHandle;
        this.owned = owned;
        if(this.nativeHandle != 0)
            jniInit(nativeHandle);
    }
    private native long jniCreate();
    private native long jniDestroy(long nativeHandle);
    private native void jniInit(long nativeHandle);
    private native long jniLoadPackage(long nativeHandle, long sourceHandle, int maxSize);


    @Override
    protected void finalize() throws Throwable {
        if (this.nativeHandle > 0 && this.owned) {
            jniDestroy(this.nativeHandle);
        }
        super.finalize();
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public PackageEntity loadPackage(long sourceHandle, int size){
        long packageHandle = jniLoadPackage(this.nativeHandle, sourceHandle,size);
        // Unlike the channel loaders, this does not call takeOwnership() on the new entity.
        return packageHandle==0?null:new PackageEntity(packageHandle, true);
    }
}
