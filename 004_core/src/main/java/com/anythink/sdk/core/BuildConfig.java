package com.anythink.sdk.core;

public final class BuildConfig {

    public final static boolean DEBUG = false;
    public final static String LIBRARY_PACKAGE_NAME = "com.anythink.sdk.core";
    public final static String BUILD_TYPE = "release";

    public final static String SDK_VERSION_NAME = "6.4.90";

}
