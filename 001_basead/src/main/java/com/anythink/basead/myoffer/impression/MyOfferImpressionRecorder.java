/*
 * Keeps a per-offer impression count in a private preferences file: each recordImpression reads
 * the stored count, 0 when absent, and writes it back plus one.
 */
package com.anythink.basead.myoffer.impression;

import android.content.Context;
import android.content.SharedPreferences;

import com.anythink.core.common.entity.MyOfferAd;

/**
 * Counts each own offer's impressions in the SDK's preferences, by offer id.
 */
public class MyOfferImpressionRecorder {
    public static final String FILE = "myoffer_impression";

    private final Context context;

    private MyOfferImpressionRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MyOfferImpressionRecorder getInstance(Context context) {
        // Each call makes a new recorder; it holds nothing but the application context, so one
        // instance serves as well as another.
        return new MyOfferImpressionRecorder(context);
    }

    public void recordImpression(MyOfferAd offerAd) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        preferences.edit().putInt(offerAd.getOfferId(), preferences.getInt(offerAd.getOfferId(), 0) + 1).apply();
    }
}
