package com.dalnerel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
