package com.obbevel.mathrush;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
