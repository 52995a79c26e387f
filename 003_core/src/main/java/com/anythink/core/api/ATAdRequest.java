package com.anythink.core.api;

/**
 * The app's ad request that a placement carries to each of its ad sources.
 */
public class ATAdRequest {
}
