package com.anythink.core.api;

/**
 * Settings an app gives a custom adapter (firm id 100000 and up), registered with
 * AdManager.setCustomAdapterConfig under the adapter's class name. They take the place of the
 * source's parsed bid_pl_sw, nw_cache_time and, when positive, ntf_sl_sw.
 */
public class ATCustomAdapterConfig {
    private final boolean realTimeBidSwitch;
    private final long adCacheTime;
    private final int lossNoticePostion;

    public ATCustomAdapterConfig(boolean realTimeBidSwitch, long adCacheTime, int lossNoticePostion) {
        this.realTimeBidSwitch = realTimeBidSwitch;
        this.adCacheTime = adCacheTime;
        this.lossNoticePostion = lossNoticePostion;
    }

    public boolean isRealTimeBidSwitch() {
        return realTimeBidSwitch;
    }

    public long getAdCacheTime() {
        return adCacheTime;
    }

    public int getLossNoticePostion() {
        return lossNoticePostion;
    }
}
