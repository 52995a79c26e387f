package com.anythink.basead.entity;

/**
 * How a video play ended. Times are in seconds; orientation 1 is portrait and 4 landscape.
 */
public class VideoEndRecord extends TrackRecord {
    public int orientation;
    public int playMode;
    public int videoLength;
    public int videoStartTime;
    public int videoEndTime;
    public int playFirstFrame;
    public int startType;
    public int playLastFrame;
    public int exitType;

    public VideoEndRecord(String requestId, String scenario) {
        super(requestId, scenario);
    }
}
