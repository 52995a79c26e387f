package com.anythink.core.common.store;

import android.content.Context;

/**
 * Keeps each ad source's last parsed status in the app's preferences, by ad source id.
 */
public class SourceStatusStore {
    public static final String FILE = "ad_source_status";

    private final Context context;

    private SourceStatusStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SourceStatusStore getInstance(Context context) {
        return new SourceStatusStore(context);
    }

    public void update(String adSourceId, int status) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(adSourceId, status).apply();
    }
}
