/*
 * Stores and reads a per-app tracking address in one private preferences file, keying each entry
 * by a fixed prefix plus the app id, and wraps the stored address in an AppStrategy on read.
 */
package com.anythink.core.strategy;

import android.content.Context;

import com.anythink.core.common.entity.TrackingSetting;

/**
 * Each app's strategy, kept in the SDK's preferences under the app id.
 */
public class AppStrategyManager {
    private static final String FILE = "sdk_app_strategy";
    private static final String TRACKING_ADDRESS = "tracking_address_";

    private final Context context;

    private AppStrategyManager(Context context) {
        // The application context is kept so that no Activity is held by this object.
        this.context = context.getApplicationContext();
    }

    public static AppStrategyManager getInstance(Context context) {
        // Each call builds a new manager; instances share state only through the preferences file.
        return new AppStrategyManager(context);
    }

    public AppStrategy getAppStrategy(String appId) {
        // App id "42" reads key tracking_address_42; an unset key yields the empty-string default.
        String address = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(TRACKING_ADDRESS + appId, "");
        return new AppStrategy(new TrackingSetting(address));
    }

    /**
     * Sets where the app's tracking requests go.
     */
    public void setTrackingAddress(String appId, String address) {
        // apply() updates the in-memory preferences at once, so a later getAppStrategy sees the
        // new address before the disk write finishes.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(TRACKING_ADDRESS + appId, address).apply();
    }
}
