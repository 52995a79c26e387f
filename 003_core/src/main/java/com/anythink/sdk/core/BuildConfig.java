package com.anythink.sdk.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String SDK_VERSION_NAME = "6.2.72";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.anythink.sdk.core";
}
