package com.bratetia.michaelkors;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
