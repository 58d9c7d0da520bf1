package com.tortavia.clingsdk.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The days a network request asks for (missing from the tree; written from its callers, only the
 * members they use).
 */
public class DaysTimenodesForNetworkreq {
    public List<Map<String, Object>> timenodes = new ArrayList<Map<String, Object>>();

    public List<Map<String, Object>> gettimenodes() {
        return timenodes;
    }
}
