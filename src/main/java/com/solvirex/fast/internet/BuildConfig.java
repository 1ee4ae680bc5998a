package com.solvirex.fast.internet;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
