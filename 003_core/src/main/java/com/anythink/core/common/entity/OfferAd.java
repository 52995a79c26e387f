package com.anythink.core.common.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An offer the full-screen ad shows: its video, end-card image, the text of its banner and the
 * URL a click opens. MyOfferAd, AdxOffer and OnlineApiOffer are its kinds.
 */
public abstract class OfferAd implements Serializable {
    private String offerId;
    private int format;
    private int playMode;
    private String videoUrl;
    private String endCardImageUrl;
    private String title;
    private String ctaText;
    private String clickUrl;

    public boolean isVideoExist() {
        return !TextUtils.isEmpty(videoUrl);
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * 1 plays the video before the end card; any other mode goes to the end card at once.
     */
    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getEndCardImageUrl() {
        return endCardImageUrl;
    }

    public void setEndCardImageUrl(String endCardImageUrl) {
        this.endCardImageUrl = endCardImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
