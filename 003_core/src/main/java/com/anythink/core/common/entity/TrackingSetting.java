/*
 * Immutable holder of one tracking address, fixed in the constructor with no checks.
 */
package com.anythink.core.common.entity;

public class TrackingSetting {
    private final String trackingAddress;

    public TrackingSetting(String trackingAddress) {
        this.trackingAddress = trackingAddress;
    }

    public String getTrackingAddress() {
        return trackingAddress;
    }
}
