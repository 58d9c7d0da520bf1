package com.tortavia.clingsdk.model;

import com.tortavia.clingsdk.util.AppContextHolder;

import java.util.Map;

/**
 * The health index of one day from the SDK's cloud (missing from the tree; written from its
 * callers, only the members they use).
 */
public class HealthIndexModel {

    // epoch seconds
    public long mlTimestamp;

    public int mnLevel;

    public int mnHealthIndex;

    public HealthIndexModel(Map map) {
        mlTimestamp = AppContextHolder.getLong(map, "time");
        mnLevel = AppContextHolder.getInt(map, "level");
        mnHealthIndex = AppContextHolder.getInt(map, "index");
    }
}
