/*
 * Reads a placement's JSON once, in the constructor, into final fields: the id, the format, the
 * default bid floor, a BidSettings built from bid_settings, the vf_config and imp_config objects,
 * and twelve source arrays, each under its own list key. The getters hand these back unchanged.
 * Only adRequest and the header-bidding flag can change after construction, and each config gets
 * its own PlacementState.
 */
package com.anythink.core.unit;

import com.anythink.core.api.ATAdRequest;
import com.anythink.core.common.entity.BidSettings;
import com.anythink.core.common.entity.PlacementState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A placement as its JSON gives it: its ad source arrays by group, and what each source takes
 * from the placement (default bid floor, bid settings, format, video frequency and impression
 * settings). An array the JSON lacks is null.
 */
public class PlacementConfig {
    /**
     * Public and not set by the constructor; null until a caller assigns it.
     */
    public ATAdRequest adRequest;

    private final String placementId;
    private final int format;
    private final double defaultBidFloor;
    private final BidSettings bidSettings;
    private final JSONObject videoFrequencyConfig;
    private final JSONObject impConfig;
    private final JSONArray normalSourceArray;
    private final JSONArray unlimitSourceArray;
    private final JSONArray adxSourceArray;
    private final JSONArray dspSourceArray;
    private final JSONArray hezxSourceArray;
    private final JSONArray ymdSourceArray;
    private final JSONArray groupSourceArray;
    private final JSONArray biddingSourceArray;
    private final JSONArray adxOutletSourceArray;
    private final JSONArray splashSourceArray;
    private final JSONArray bidSourceArray;
    private final JSONArray sortBidSourceArray;
    /**
     * Created with the config; getPlacementState returns this same object each time, so state
     * written by one caller is visible to the next.
     */
    private final PlacementState placementState = new PlacementState();
    /**
     * Boxed so that never set (null) differs from an explicit FALSE; unboxing it without a null
     * check throws NullPointerException.
     */
    private Boolean hasHeaderBiddingMode;

    /**
     * Missing keys never throw: placement_id becomes "", format 0, and bid_floor falls back to 0
     * when it is absent or not a number, so {"placement_id":"p1"} gives format 0 and floor 0.0.
     */
    public PlacementConfig(JSONObject json) {
        placementId = json.optString("placement_id");
        format = json.optInt("format");
        defaultBidFloor = json.optDouble("bid_floor", 0);
        // bidSettings exists only when bid_settings is a JSON object; inside it, a missing e_c,
        // bid_endpoint or bid_params becomes "", not null.
        JSONObject bid = json.optJSONObject("bid_settings");
        if (bid != null) {
            bidSettings = new BidSettings();
            bidSettings.setEncryptConfig(bid.optString("e_c"));
            bidSettings.setBidEndpoint(bid.optString("bid_endpoint"));
            bidSettings.setBidParams(bid.optString("bid_params"));
        } else {
            bidSettings = null;
        }
        // optJSONObject and optJSONArray return null both for a missing key and for a value of
        // another type, so "normal_list": {} also leaves the normal array null.
        videoFrequencyConfig = json.optJSONObject("vf_config");
        impConfig = json.optJSONObject("imp_config");
        // The arrays are the JSONArray instances held inside json, not copies, so later changes to
        // them show in what these getters return.
        normalSourceArray = json.optJSONArray("normal_list");
        unlimitSourceArray = json.optJSONArray("unlimit_list");
        adxSourceArray = json.optJSONArray("adx_list");
        dspSourceArray = json.optJSONArray("dsp_list");
        hezxSourceArray = json.optJSONArray("hezx_list");
        ymdSourceArray = json.optJSONArray("ymd_list");
        groupSourceArray = json.optJSONArray("group_list");
        biddingSourceArray = json.optJSONArray("bidding_list");
        adxOutletSourceArray = json.optJSONArray("adx_outlet_list");
        splashSourceArray = json.optJSONArray("splash_list");
        bidSourceArray = json.optJSONArray("bid_list");
        sortBidSourceArray = json.optJSONArray("sort_bid_list");
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getFormat() {
        return format;
    }

    public double getDefaultBidFloor() {
        return defaultBidFloor;
    }

    public BidSettings getBidSettings() {
        return bidSettings;
    }

    public JSONObject getVideoFrequencyConfig() {
        return videoFrequencyConfig;
    }

    public JSONObject getImpConfig() {
        return impConfig;
    }

    public PlacementState getPlacementState() {
        return placementState;
    }

    /**
     * TRUE once a header-bidding source of mode 1 is parsed; null before.
     */
    public Boolean getHasHeaderBiddingMode() {
        return hasHeaderBiddingMode;
    }

    public void setHasHeaderBiddingMode(Boolean hasHeaderBiddingMode) {
        this.hasHeaderBiddingMode = hasHeaderBiddingMode;
    }

    public JSONArray getNormalSourceArray() {
        return normalSourceArray;
    }

    public JSONArray getUnlimitSourceArray() {
        return unlimitSourceArray;
    }

    public JSONArray getAdxSourceArray() {
        return adxSourceArray;
    }

    public JSONArray getDspSourceArray() {
        return dspSourceArray;
    }

    public JSONArray getHezxSourceArray() {
        return hezxSourceArray;
    }

    public JSONArray getYmdSourceArray() {
        return ymdSourceArray;
    }

    public JSONArray getGroupSourceArray() {
        return groupSourceArray;
    }

    public JSONArray getBiddingSourceArray() {
        return biddingSourceArray;
    }

    public JSONArray getAdxOutletSourceArray() {
        return adxOutletSourceArray;
    }

    public JSONArray getSplashSourceArray() {
        return splashSourceArray;
    }

    public JSONArray getBidSourceArray() {
        return bidSourceArray;
    }

    public JSONArray getSortBidSourceArray() {
        return sortBidSourceArray;
    }
}
