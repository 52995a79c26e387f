package com.anythink.core.common.entity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The callback types a source's bid price is reported through, from its bp_cb_type: a JSON array
 * of numbers such as [1,2].
 */
public class BidCallbackConfig {
    private final int[] types;

    private BidCallbackConfig(int[] types) {
        this.types = types;
    }

    /**
     * Throws a JSONException when the text is not an array of numbers.
     */
    public static BidCallbackConfig parse(String text) throws JSONException {
        JSONArray array = new JSONArray(text);
        int[] types = new int[array.length()];
        for (int i = 0; i < types.length; i++) {
            types[i] = array.getInt(i);
        }
        return new BidCallbackConfig(types);
    }

    public static BidCallbackConfig createDefault() {
        return new BidCallbackConfig(new int[]{1});
    }
}
