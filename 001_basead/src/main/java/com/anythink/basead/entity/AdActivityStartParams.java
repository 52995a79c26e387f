package com.anythink.basead.entity;

import com.anythink.core.common.entity.OfferAd;
import com.anythink.core.common.entity.RequestInfo;

/**
 * What BaseAdActivity.launch starts the ad with.
 */
public class AdActivityStartParams {
    /**
     * Configuration.ORIENTATION_LANDSCAPE opens the landscape screen; anything else the portrait.
     */
    public int orientation;
    public String scenario;
    /**
     * BaseAdActivity.FORMAT_VIDEO or FORMAT_PLAYABLE.
     */
    public int format;
    public OfferAd offerAd;
    /**
     * The id the ad's listener is registered under in EventListenerManager.
     */
    public String eventId;
    public RequestInfo requestInfo;
}
