package com.anythink.core.common.res;

/**
 * A resource to fetch: its type (1 is an image) and its URL.
 */
public class ResourceEntry {
    final int type;
    final String url;

    public ResourceEntry(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
