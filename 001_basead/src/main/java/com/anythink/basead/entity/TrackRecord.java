package com.anythink.basead.entity;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * The values a tracking event carries. toString() gives them as JSON, one key for each public
 * field, those of a subclass included.
 */
public class TrackRecord {
    public String requestId;
    public String scenario;

    public TrackRecord(String requestId, String scenario) {
        this.requestId = requestId;
        this.scenario = scenario;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : getClass().getFields()) {
                json.put(field.getName(), field.get(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
