package com.anythink.core.common.entity;

import java.io.Serializable;

/**
 * The ad request an offer was won in, and the setting the ad is shown with.
 */
public class RequestInfo implements Serializable {
    public String requestId;
    public String placementId;
    public String adsourceId;
    public OfferSetting setting;
}
