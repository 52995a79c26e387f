/*
 * Public route for other packages to build an OfferError, passing code and message through
 * unchanged.
 */
package com.anythink.basead.entity;

public class OfferErrorFactory {

    public static OfferError create(String code, String message) {
        return new OfferError(code, message);
    }
}
