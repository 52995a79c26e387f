/*
 * Adds one to a counter in a private preferences file under the key the caller passes, normally
 * built by getRecordKey; the first impression for a key stores 1.
 */
package com.anythink.basead.remote.adx;

import android.content.Context;
import android.content.SharedPreferences;

import com.anythink.core.common.entity.OfferAd;
import com.anythink.core.common.entity.OfferSetting;

/**
 * Counts the exchange's impressions in the SDK's preferences, by placement and ad source.
 */
public class AdxImpressionRecorder {
    public static final String FILE = "adx_impression";

    private static final AdxImpressionRecorder INSTANCE = new AdxImpressionRecorder();

    public static AdxImpressionRecorder getInstance() {
        return INSTANCE;
    }

    public static String getRecordKey(String placementId, String adsourceId) {
        // Joins the two ids with an underscore, e.g. placement p1 and ad source s2 give p1_s2.
        return placementId + "_" + adsourceId;
    }

    public void recordImpression(Context context, String key, OfferAd offerAd, OfferSetting setting) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }
}
