package com.anythink.basead.handler;

import com.anythink.basead.entity.TrackRecord;
import com.anythink.basead.request.OfferRequest;
import com.anythink.core.common.entity.AdxOffer;
import com.anythink.core.common.entity.OfferAd;
import com.anythink.core.common.entity.OfferSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the ad's events to the tracking address. Types: 1 video start, 2/3/4 at 25/50/75 percent,
 * 5 play end, 6 end card shown, 7 end card closed, 8 impression, 9 click, 10 click with its touch
 * points, 11 pause, 12 mute, 13 unmute, 14 tap on the video, 15 resume, 16 video closed, 17
 * video failed.
 */
public class OfferTracker {
    public static final int CLICK_NOTICE = 10;

    /**
     * The record's fields make the request JSON; the type and the offer's id are put over it.
     */
    public static void sendTracking(int type, OfferAd offerAd, TrackRecord record) {
        Map<String, Object> extraParams = new HashMap<String, Object>();
        extraParams.put("tk_type", type);
        extraParams.put("offer_id", offerAd.getOfferId());
        AdxOffer adxOffer = offerAd instanceof AdxOffer ? (AdxOffer) offerAd : null;
        new OfferRequest(offerAd.getFormat(), adxOffer, record.toString(), extraParams).start();
    }

    /**
     * Whether a tracking request of this format carries the User-Agent: where the offer's setting
     * switches it on (1).
     */
    public static boolean shouldSendUserAgent(int format, OfferSetting setting) {
        return setting.getUserAgentSwitch() == 1;
    }
}
