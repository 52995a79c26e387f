package com.anythink.core.common.utils;

public class DeviceInfoUtil {

    /**
     * The runtime's HTTP User-Agent, or "" where it has none.
     */
    public static String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        return userAgent == null ? "" : userAgent;
    }
}
