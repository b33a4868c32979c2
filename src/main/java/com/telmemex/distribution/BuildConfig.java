package com.telmemex.distribution;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
