package com.zalnoro.www.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
