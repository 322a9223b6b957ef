package com.im360;

/**
 * A Java wrapper around an object of the native engine.
 */
public interface IObject {
    long getNativeHandle();
}
