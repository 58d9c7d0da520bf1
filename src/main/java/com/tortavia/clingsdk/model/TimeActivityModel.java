package com.tortavia.clingsdk.model;

import com.tortavia.clingsdk.util.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * One sport span of a day ("bubble") (missing from the tree; written from its callers, only the
 * members they use).
 */
public class TimeActivityModel {
    public long mlStartTime;
    public long mlEndTime;
    public int mnType;
    public int mnSteps;

    public TimeActivityModel(Map map) {
        mlStartTime = AppContextHolder.getLong(map, "starttime");
        mlEndTime = AppContextHolder.getLong(map, "endtime");
        mnType = AppContextHolder.getInt(map, "type");
        mnSteps = AppContextHolder.getInt(map, "steps");
    }

    public Map<String, Object> translateToUploadMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("starttime", mlStartTime);
        map.put("endtime", mlEndTime);
        map.put("type", mnType);
        map.put("steps", mnSteps);
        return map;
    }
}
