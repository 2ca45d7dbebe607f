package com.torlatra.defensehome;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
