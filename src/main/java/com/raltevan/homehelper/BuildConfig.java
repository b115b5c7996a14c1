package com.raltevan.homehelper;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
