/*
 * Builds the string used for signing from an unordered parameter map.
 */
package com.dortano.multicriteriasdk.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名用的查询串：按键名排序，跳过空值，key=value 以 & 连接。
 */
public class QueryStringUtils {
    public static String toQueryString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by natural key order without changing the caller's map; a null
        // key throws NullPointerException.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            // Null and empty values are skipped and nothing is URL-encoded, e.g. {b=2, a=1, c=""}
            // gives a=1&b=2.
            if (entry.getValue() == null || "".equals(entry.getValue())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
