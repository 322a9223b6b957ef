package com.im360.input;

/**
 * The states of a gesture as the engine's jniPan and jniPinch take them.
 */
public class HumanInput {
    public static final int STARTED = 0;
    public static final int CHANGED = 1;
    public static final int ENDED = 2;
}
