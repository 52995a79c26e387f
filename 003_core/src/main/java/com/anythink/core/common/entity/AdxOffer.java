package com.anythink.core.common.entity;

/**
 * An offer won through the ad exchange, with the exchange's setting for it.
 */
public class AdxOffer extends OfferAd {
    private OfferSetting offerSetting;

    public OfferSetting getOfferSetting() {
        return offerSetting;
    }

    public void setOfferSetting(OfferSetting offerSetting) {
        this.offerSetting = offerSetting;
    }
}
