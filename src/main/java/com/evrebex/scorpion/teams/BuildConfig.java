package com.evrebex.scorpion.teams;

/**
 * Build constants of the app (the Android build generates this class; the Maven build keeps it
 * written out): a release build of the product flavour.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "flavorproduct";
    public static final String BUILD_ENV = "RELEASE";
}
