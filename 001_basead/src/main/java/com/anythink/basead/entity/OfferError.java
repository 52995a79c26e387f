/*
 * An immutable error code and description; outside this package, instances come from
 * OfferErrorFactory, since the constructor is package-private.
 */
package com.anythink.basead.entity;

public class OfferError {
    private final String code;
    private final String desc;

    OfferError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
