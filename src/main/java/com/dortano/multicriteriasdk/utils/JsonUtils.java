/*
 * Wraps one shared Gson instance for converting between objects and JSON.
 */
package com.dortano.multicriteriasdk.utils;

import com.google.gson.Gson;

/**
 * JSON 与对象互转；解析失败时返回 null。
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.error("JsonUtils", e.getMessage());
            return null;
        }
    }

    public static <T> T fromObject(Object obj, Class<T> clazz) {
        if (obj == null) {
            return null;
        }
        // An object that already has the target type is returned itself, not copied.
        if (clazz.isInstance(obj)) {
            return clazz.cast(obj);
        }
        // Otherwise the object is round-tripped through JSON, which fills only fields whose names
        // match.
        return fromJson(gson.toJson(obj), clazz);
    }
}
