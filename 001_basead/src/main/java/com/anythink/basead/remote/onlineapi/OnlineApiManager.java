package com.anythink.basead.remote.onlineapi;

import com.anythink.core.common.entity.RequestInfo;

/**
 * Online API offers are cached in the "onlineapi_file" preferences until shown.
 */
public class OnlineApiManager {
    /**
     * The key of the offer cached for this request's placement and ad source.
     */
    public static String getCacheKey(RequestInfo requestInfo) {
        return requestInfo.placementId + "_" + requestInfo.adsourceId;
    }
}
