package com.anythink.core.common.report;

import android.util.Log;

import com.anythink.core.common.base.Const;

import java.util.Arrays;

/**
 * Delivers the SDK's events. No report address is known here, so they go to the SDK's log.
 */
public class EventReporter {

    public static void reportRequestError(String requestType, String code, String message, String url,
                                          String extra1, String extra2, String extra3) {
        Log.i(Const.LOG_TAG, "request error: " + Arrays.asList(requestType, code, message, url, extra1, extra2, extra3));
    }
}
