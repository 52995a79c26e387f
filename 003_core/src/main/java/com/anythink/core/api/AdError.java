package com.anythink.core.api;

/**
 * The error of a failed request: the platform's code (an HTTP status, or -1 when nothing was
 * answered) and its message.
 */
public class AdError {
    private final String platformCode;
    private final String platformMSG;

    public AdError(String platformCode, String platformMSG) {
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }
}
