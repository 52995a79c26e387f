/*
 * Mutable holder of three bidding strings: an encrypt config, a bid endpoint and bid params. Each
 * stays null until its setter runs, and nothing here parses or checks them.
 */
package com.anythink.core.common.entity;

public class BidSettings {
    private String encryptConfig;
    private String bidEndpoint;
    private String bidParams;

    public String getEncryptConfig() {
        return encryptConfig;
    }

    public void setEncryptConfig(String encryptConfig) {
        this.encryptConfig = encryptConfig;
    }

    public String getBidEndpoint() {
        return bidEndpoint;
    }

    public void setBidEndpoint(String bidEndpoint) {
        this.bidEndpoint = bidEndpoint;
    }

    public String getBidParams() {
        return bidParams;
    }

    public void setBidParams(String bidParams) {
        this.bidParams = bidParams;
    }
}
