/*
 * One process-wide map from event id to the listener an ad reports to; setListener with an id
 * already present replaces the earlier listener.
 */
package com.anythink.basead.listener;

import com.anythink.basead.entity.OfferError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad listeners, by the event id an ad is launched with.
 */
public class EventListenerManager {
    private static final EventListenerManager INSTANCE = new EventListenerManager();

    /**
     * ConcurrentHashMap rejects null keys and values, so setListener needs a non-null id and a
     * non-null listener.
     */
    private final Map<String, AdEventListener> listeners = new ConcurrentHashMap<String, AdEventListener>();

    public static EventListenerManager getInstance() {
        return INSTANCE;
    }

    public void setListener(String eventId, AdEventListener listener) {
        listeners.put(eventId, listener);
    }

    public AdEventListener getListener(String eventId) {
        // A null id gives null here instead of reaching the map, which would throw.
        return eventId == null ? null : listeners.get(eventId);
    }

    public interface AdEventListener {
        void onVideoShowFailed(OfferError error);

        void onVideoAdPlayStart();

        void onVideoAdPlayEnd();

        void onRewarded();

        void onAdShow();

        void onAdClick();

        void onAdClosed();
    }
}
