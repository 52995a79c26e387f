/*
 * Parses JSON object text into a flat map of its top-level values, then reads string or int
 * entries from such a map, falling back to a default when the map or value is missing or unusable.
 */
package com.anythink.core.common.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    /**
     * The top-level entries of a JSON object; an empty map when the text is not one.
     */
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are stored as org.json returns them, so nested objects stay JSONObject
                // and JSON null stays JSONObject.NULL.
                map.put(key, object.get(key));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    public static String getString(Map<String, Object> map, String key, String defaultValue) {
        Object value = map == null ? null : map.get(key);
        // JSONObject.NULL is checked because jsonToMap stores JSON null as that object rather than
        // as null.
        return value == null || value == JSONObject.NULL ? defaultValue : value.toString();
    }

    public static int getInt(Map<String, Object> map, String key, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            // Numbers are truncated, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        try {
            // A null map or missing key becomes the text "null", which fails to parse and returns
            // the default; the string "7" gives 7.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
