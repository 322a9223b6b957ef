package com.im360.device;

/**
 * The device's default orientation. Its ordinal is stored in Config as "info.screenOrientation".
 */
public enum ScreenOrientation {
    PORTRAIT, LANDSCAPE_LEFT
}
