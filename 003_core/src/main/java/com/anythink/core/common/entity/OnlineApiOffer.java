package com.anythink.core.common.entity;

/**
 * An offer fetched from an online API source and cached until it is shown.
 */
public class OnlineApiOffer extends OfferAd {
}
