/*
 * Converts org.json trees into nested HashMap and ArrayList values, recursing through objects and
 * arrays. toMap and toList call each other, trim object keys, skip null scalar values and pass the
 * optional extra key-value strings down, so every converted map receives them. A JSONException
 * stops the current level, prints its stack trace and leaves the collection partly filled.
 */
package com.tortavia.clingsdk.support.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper {


    /**
     * Skips null or empty keys and Java null values; JSONObject.NULL is an object, so it is
     * stored.
     */
    public static void putNonEmpty(String key, Object value, Map<String, Object> inMap
    ) {
        if (key == null || key.length() <= 0 || value == null) {
            return;
        }

        inMap.put(key, value);
    }

    /**
     * Only JSONObject elements are converted; other elements, including nested JSONArray values,
     * are added as they are.
     */
    public static void toList(JSONArray array, List<Object> inList, String... additional) {

        try {
            for (int i = 0; i < array.length(); i++) {
                Object value = array.get(i);
                if (value instanceof JSONObject) {
                    Map<String, Object> map = new HashMap<>();
                    toMap((JSONObject) array.get(i), map, additional);
                    inList.add(map);
                } else {
                    inList.add(value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void toMap(JSONObject object, Map<String, Object> outMap,
                             String... additional) {
        try {
            Iterator<String> keysItr = object.keys();
            while (keysItr.hasNext()) {
                String rawKey = keysItr.next();
                // Keys are trimmed, so " a" and "a" land on the same map key and the later one
                // wins.
                String key = rawKey.trim();
                Object value;
                if (object.get(rawKey) instanceof JSONArray) {
                    List<Object> vList = new ArrayList<>();
                    toList((JSONArray) object.get(rawKey), vList, additional);
                    value = vList;
                } else if (object.get(rawKey) instanceof JSONObject) {
                    Map<String, Object> vMap = new HashMap<>();
                    toMap((JSONObject) object.get(rawKey), vMap, additional);
                    value = vMap;
                } else {
                    putNonEmpty(key,object.get(rawKey),outMap);
                    continue;
                }
                outMap.put(key, value);

            }
            // Exactly two or four strings add one or two pairs after the object's own keys,
            // overwriting any key of the same name; any other count adds nothing. Example:
            // additional ("src", "web") puts src=web in this map and in every nested one.
            if (additional != null && additional.length == 2) {
                outMap.put(additional[0], additional[1]);
            }
            if (additional != null && additional.length == 4) {
                outMap.put(additional[0], additional[1]);
                outMap.put(additional[2], additional[3]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
