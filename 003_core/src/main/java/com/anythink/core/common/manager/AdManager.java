/*
 * Process-wide access point that hands out the SDKContext's context and keeps the app's custom
 * adapter settings by adapter class name.
 */
package com.anythink.core.common.manager;

import android.content.Context;

import com.anythink.core.api.ATCustomAdapterConfig;
import com.anythink.core.common.base.SDKContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    /**
     * The map is concurrent so settings can be registered and read from different threads; a later
     * registration under the same name replaces the earlier one.
     */
    private final Map<String, ATCustomAdapterConfig> customAdapterConfigs = new ConcurrentHashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return SDKContext.getInstance().getContext();
    }

    /**
     * Registers the app's settings for the custom adapter with this class name.
     */
    public void setCustomAdapterConfig(String adapterClassName, ATCustomAdapterConfig config) {
        customAdapterConfigs.put(adapterClassName, config);
    }

    public ATCustomAdapterConfig getCustomAdapterConfig(String adapterClassName) {
        // ConcurrentHashMap throws on a null key, so a null name returns null instead.
        return adapterClassName == null ? null : customAdapterConfigs.get(adapterClassName);
    }
}
