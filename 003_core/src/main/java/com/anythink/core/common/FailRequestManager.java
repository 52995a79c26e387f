/*
 * Process-wide list of requests that failed to send, each kept as its type, URL, headers and body;
 * callers add under the instance lock and read back a copy.
 */
package com.anythink.core.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requests that failed to send, so that they can be looked at or sent again.
 */
public class FailRequestManager {
    private static final FailRequestManager INSTANCE = new FailRequestManager();

    private final List<FailRequest> failRequests = new ArrayList<>();

    public static FailRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicates are kept, and nothing is ever removed.
     */
    public synchronized void addFailRequest(int type, String url, String headers, String body) {
        failRequests.add(new FailRequest(type, url, headers, body));
    }

    public synchronized List<FailRequest> getFailRequests() {
        // Returns a copy, so callers can walk it while other threads keep adding.
        return new ArrayList<>(failRequests);
    }

    public static class FailRequest {
        public final int type;
        public final String url;
        public final String headers;
        public final String body;

        FailRequest(int type, String url, String headers, String body) {
            this.type = type;
            this.url = url;
            this.headers = headers;
            this.body = body;
        }
    }
}
