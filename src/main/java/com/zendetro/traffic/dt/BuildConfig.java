package com.zendetro.traffic.dt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
