package com.anythink.core.common.utils;

import android.webkit.WebSettings;

import com.anythink.core.common.base.SDKContext;

public class DeviceInfoUtil {

    /**
     * The device's browser User-Agent; the runtime's HTTP agent where there is no WebView, or "".
     */
    public static String getUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(SDKContext.getInstance().getContext());
        } catch (Throwable t) {
            String userAgent = System.getProperty("http.agent");
            return userAgent == null ? "" : userAgent;
        }
    }
}
