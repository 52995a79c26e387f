/*
 * Holds the tag under which the SDK writes its log lines.
 */
package com.anythink.core.common.base;

public class Const {
    public static final String LOG_TAG = "AdSDK";
}
