/*
 * Process-wide holder of the SDK's application context and app id; both fields are volatile, so a
 * value set on one thread is seen by the others.
 */
package com.anythink.core.common.base;

import android.content.Context;

/**
 * The SDK's application context and the app id it runs for.
 */
public class SDKContext {
    private static final SDKContext INSTANCE = new SDKContext();

    private volatile Context context;
    private volatile String appId;

    public static SDKContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than an Activity; passing null clears it.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
