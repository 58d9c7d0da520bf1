/*
 * Builds a URL query string from an insertion-ordered parameter map, percent-encoding each key and
 * value as UTF-8.
 */
package com.dortano.multicriteriasdk.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 标准体征数据查询条件；toString() 为已编码的查询串
 */
public class StandardBodyData {
    /**
     * LinkedHashMap keeps insertion order, so pairs appear in the order they were put.
     */
    public Map<String, String> params = new LinkedHashMap<>();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair but the first, e.g. {a=1, b="x y"} gives
                // a=1&b=x+y.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 总是可用
        }
        return sb.toString();
    }
}
