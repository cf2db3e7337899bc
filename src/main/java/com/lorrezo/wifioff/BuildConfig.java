package com.lorrezo.wifioff;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
