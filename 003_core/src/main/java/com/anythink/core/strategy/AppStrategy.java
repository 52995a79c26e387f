package com.anythink.core.strategy;

import com.anythink.core.common.entity.TrackingSetting;

/**
 * The settings an app runs the SDK with.
 */
public class AppStrategy {
    private final TrackingSetting trackingSetting;

    AppStrategy(TrackingSetting trackingSetting) {
        this.trackingSetting = trackingSetting;
    }

    public TrackingSetting getTrackingSetting() {
        return trackingSetting;
    }
}
