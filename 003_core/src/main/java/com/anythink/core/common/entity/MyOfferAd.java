package com.anythink.core.common.entity;

/**
 * An offer of the app's own (cross promotion).
 */
public class MyOfferAd extends OfferAd {
}
