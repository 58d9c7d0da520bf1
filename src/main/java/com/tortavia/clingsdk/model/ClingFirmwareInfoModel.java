package com.tortavia.clingsdk.model;

import java.util.Map;

/**
 * The latest firmware the SDK's cloud offers (missing from the tree; written from its callers,
 * only the members they use).
 */
public class ClingFirmwareInfoModel {
    public String mstrFirmwareUrl;
    public String mstrVersion;

    public ClingFirmwareInfoModel(Map map) {
        mstrFirmwareUrl = (String) map.get("url");
        mstrVersion = (String) map.get("version");
    }
}
