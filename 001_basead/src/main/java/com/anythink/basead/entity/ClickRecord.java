package com.anythink.basead.entity;

/**
 * A click: the screen size and the raw coordinates of the touch that made it.
 */
public class ClickRecord extends TrackRecord {
    public int screenWidth;
    public int screenHeight;
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    public ClickRecord(String requestId, String scenario) {
        super(requestId, scenario);
    }
}
