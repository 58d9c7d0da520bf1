package com.tortavia.clingsdk.model;

import com.tortavia.clingsdk.util.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * An emergency contact of the user (missing from the tree; written from its callers, only the
 * members they use).
 */
public class ContactInfoModel {
    public String mstrName;
    public String mstrPhone;
    public boolean mbEnabled;

    public ContactInfoModel(Map map) {
        mstrName = (String) map.get("name");
        mstrPhone = (String) map.get("phone");
        mbEnabled = AppContextHolder.getInt(map, "enabled") == 1;
    }

    public Map<String, Object> toUploadMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", mstrName);
        map.put("phone", mstrPhone);
        map.put("enabled", mbEnabled ? 1 : 0);
        return map;
    }
}
