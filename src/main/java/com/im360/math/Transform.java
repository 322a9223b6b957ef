package com.im360.math;

 /**
  * The Transform class holds a native handle to a transform object in the
  * native layer and exposes its position, rotation and scale.
  */
 public class Transform
 {
     private long nativeHandle;
     private boolean owned;

     /**
      * Creates a transform, allocates it in the native layer and sets
      * this object as the owner of the native object.
      */
     public Transform()
     {
         // A transform made here always owns its native object, so finalize destroys it.
         nativeHandle = jniCreate();
         owned = true;
     }

     /**
      * Wraps an existing native handle. If owned is true, the native object
      * is destroyed when this object is finalized.
      * @param handle the native handle to the transform object.
      * @param owned whether this object owns the native object.
      */
     public Transform(long handle, boolean owned)
     {
         // The handle is taken as is; ownership decides whether finalize later destroys the native
         // object.
         nativeHandle = handle;
         this.owned = owned;

         // if the native handle is non-zero, we call an initialization function
         // in JNI
         if (nativeHandle != 0) jniInit(nativeHandle);
     }

     /**
      * jniCreate creates a native transform object and returns a handle to
      * the newly allocated object.
      * @return a handle to the native object
      */
     private native long jniCreate();

     /**
      * jniDestroy deletes the native object pointed to by handle.
      * @param handle the handle to a valid native object.
      */
     private native long jniDestroy(long handle);

     private native float jniGetRotationX(long handle);
     private native float jniGetRotationY(long handle);
     private native float jniGetRotationZ(long handle);
     private native float jniGetScaleX(long handle);
     private native float jniGetScaleY(long handle);
     private native float jniGetScaleZ(long handle);
     private native float jniGetX(long handle);
     private native float jniGetY(long handle);
     private native float jniGetZ(long handle);

     private native void jniInit(long handle);

     private native void jniSetPosition(long handle, float x, float y, float z);
     private native void jniSetRotation(long handle, float rx, float ry, float rz);
     private native void jniSetRotationX(long handle, float rx);
     private native void jniSetRotationY(long handle, float ry);
     private native void jniSetRotationZ(long handle, float rz);
     private native void jniSetScale(long handle, float x, float y, float z);
     private native void jniSetScaleX(long handle, float x);
     private native void jniSetScaleY(long handle, float y);
     private native void jniSetScaleZ(long handle, float z);
     private native void jniSetUniformScale(long handle, float s);
     private native void jniSetX(long handle, float x);
     private native void jniSetY(long handle, float y);
     private native void jniSetZ(long handle, float z);

     /**
      * Upon destruction, if the handle is non-zero and the object owns the
      * native object pointed to by handle, it is destroyed by calling
      * the jniDestroy function.
      * @throws Throwable Object.finalize() only throws Throwable.
      */
     @Override
     protected void finalize() throws Throwable
     {
         // finally, if we're the owner of the native handle, call the destructor
         if (nativeHandle > 0 && owned)
         {
             // Runs only for a positive handle this object owns; a borrowed handle is left for its
             // owner to free.
             jniDestroy(nativeHandle);
         }

         // Object.finalize is called even when the native object is kept.
         super.finalize();
     }

     public long getNativeHandle()
     {
       // The raw handle lets other native calls reach this transform; the caller does not gain
       // ownership by reading it.
       return nativeHandle;
     }

     /**
      * Getters and setters pass the handle straight through, so they need a live native transform
      * behind it.
      */
     public float getRotationX() { return jniGetRotationX(nativeHandle); }

     public float getRotationY() { return jniGetRotationY(nativeHandle); }

     public float getRotationZ() { return jniGetRotationZ(nativeHandle); }

     public float getScaleX() { return jniGetScaleX(nativeHandle); }

     public float getScaleY() { return jniGetScaleY(nativeHandle); }

     public float getScaleZ() { return jniGetScaleZ(nativeHandle); }

     public float getX() { return jniGetX(nativeHandle); }

     public float getY() { return jniGetY(nativeHandle); }

     public float getZ() { return jniGetZ(nativeHandle); }

     public void setPosition(float x, float y, float z) {
         jniSetPosition(nativeHandle, x, y, z);
     }

     public void setRotation(float pitch, float yaw, float roll) {
         jniSetRotation(nativeHandle, pitch, yaw, roll);
     }

     public void setRotationX(float pitch) { jniSetRotationX(nativeHandle, pitch); }

     public void setRotationY(float yaw) { jniSetRotationY(nativeHandle, yaw); }

     public void setRotationZ(float roll) { jniSetRotationZ(nativeHandle, roll); }

     public void setScale(float x, float y, float z) {
         jniSetScale(nativeHandle, x, y, z);
     }

     public void setScaleX(float x) { jniSetScaleX(nativeHandle, x); }
     public void setScaleY(float y) { jniSetScaleY(nativeHandle, y); }
     public void setScaleZ(float z) { jniSetScaleZ(nativeHandle, z); }

     public void setUniformScale(float s) { jniSetUniformScale(nativeHandle, s); }

     public void setX(float x) { jniSetX(nativeHandle, x); }

     public void setY(float y) { jniSetY(nativeHandle, y); }

     public void setZ(float z) { jniSetZ(nativeHandle, z); }

     public void takeOwnership()
     {
         // From here on, finalize destroys the native object, so whoever handed it over must not
         // free it too.
         owned = true;
     }
 }
