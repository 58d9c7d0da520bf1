package com.altania.tdservicesmgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Name filters for the classic Bluetooth discovery of a product type. Products without an entry
 * are discovered without a filter.
 */
public class ProductConfig {
    public static final Map<Integer, List<String>> productFilterMap = new HashMap<>();
}
