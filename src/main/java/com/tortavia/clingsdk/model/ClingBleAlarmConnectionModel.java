/*
 * Models one span in which a band was connected or lost. It adds a band id, a connected flag and a
 * length in seconds to the time and place fields it inherits from ClingAddressModel. An object is
 * either built fresh, taking the phone's current UTC offset, or read from a map. toUploadMap
 * writes the same eight keys that the map constructor reads.
 */
package com.tortavia.clingsdk.model;

import com.tortavia.clingsdk.util.AppContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * One connected or lost span of a trinket band, kept for the connection alarm (missing from the
 * tree; written from its callers, only the members they use).
 */
public class ClingBleAlarmConnectionModel extends ClingAddressModel {
    public String mstrClingId;
    public boolean mbConnected;
    // seconds
    public long mlDuration;

    public ClingBleAlarmConnectionModel() {
        // getOffset gives milliseconds for this instant, daylight saving included, and the
        // division turns that into seconds. For example, UTC+8 gives 28800000 / 1000 = 28800.
        // mlTimeStamp stays 0 until it is set.
        mlTimezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public ClingBleAlarmConnectionModel(Map map) {
        mlTimeStamp = AppContextHolder.getLong(map, "time");
        mlTimezone = AppContextHolder.getLong(map, "timezone");
        mlDuration = AppContextHolder.getLong(map, "duration");
        // mbConnected is true only for status 1; every other value counts as lost.
        mbConnected = AppContextHolder.getInt(map, "status") == 1;
        mstrClingId = (String) map.get("clingid");
        mstrAddress = (String) map.get("address");
        Object lat = map.get("lat");
        Object lng = map.get("lng");
        // Any Number type is accepted here, Integer as well as Double. An absent or non-numeric
        // value becomes 0, so a missing position reads as 0, 0.
        mdLat = lat instanceof Number ? ((Number) lat).doubleValue() : 0;
        mdLng = lng instanceof Number ? ((Number) lng).doubleValue() : 0;
    }

    public Map<String, Object> toUploadMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time", mlTimeStamp);
        map.put("timezone", mlTimezone);
        map.put("duration", mlDuration);
        // The flag is written as 1 or 0, which is the form the map constructor compares with 1.
        map.put("status", mbConnected ? 1 : 0);
        map.put("clingid", mstrClingId);
        map.put("address", mstrAddress);
        map.put("lat", mdLat);
        map.put("lng", mdLng);
        return map;
    }
}
