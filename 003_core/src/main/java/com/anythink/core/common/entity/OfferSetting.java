package com.anythink.core.common.entity;

import java.io.Serializable;

public class OfferSetting implements Serializable {
    private int showBannerTime;
    private int endCardClickArea;
    private int videoClickable;
    private int videoMute;
    private int userAgentSwitch;

    /**
     * Seconds of play before the banner shows; -1 shows it on a tap on the video.
     */
    public int getShowBannerTime() {
        return showBannerTime;
    }

    public void setShowBannerTime(int showBannerTime) {
        this.showBannerTime = showBannerTime;
    }

    /**
     * 0: a tap anywhere on the end card clicks the ad; 1: the banner alone does.
     */
    public int getEndCardClickArea() {
        return endCardClickArea;
    }

    public void setEndCardClickArea(int endCardClickArea) {
        this.endCardClickArea = endCardClickArea;
    }

    /**
     * 1: a tap on the playing video clicks the ad.
     */
    public int getVideoClickable() {
        return videoClickable;
    }

    public void setVideoClickable(int videoClickable) {
        this.videoClickable = videoClickable;
    }

    /**
     * 1: the video starts muted.
     */
    public int getVideoMute() {
        return videoMute;
    }

    public void setVideoMute(int videoMute) {
        this.videoMute = videoMute;
    }

    /**
     * 1: tracking requests carry the device's User-Agent.
     */
    public int getUserAgentSwitch() {
        return userAgentSwitch;
    }

    public void setUserAgentSwitch(int userAgentSwitch) {
        this.userAgentSwitch = userAgentSwitch;
    }
}
