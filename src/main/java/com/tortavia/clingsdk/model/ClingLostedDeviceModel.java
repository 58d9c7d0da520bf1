/*
 * Holds one band reported lost. Its fields cover ids, MAC address and name, the owner and their
 * phone, a place, the loss time and a found state. It can be filled field by field or from a
 * server map.
 */
package com.tortavia.clingsdk.model;

import com.tortavia.clingsdk.util.AppContextHolder;

import java.util.Map;

/**
 * A band reported lost, one row of LostDeviceDbTable (missing from the tree; written from its
 * callers).
 */
public class ClingLostedDeviceModel {

    public long mlLostId;
    public String mstrClingId;
    public String mstrDeviceMac;
    public String mstrDeviceName;
    public int mnUserId;
    public String mstrPhoneNum;
    public double mdLat;
    public double mdLng;
    public String mstrAddress;
    public long mlLostTime;
    public int mnFoundState;

    public ClingLostedDeviceModel() {
    }

    /**
     * The location fields mdLat, mdLng and mstrAddress are not read from the map, so here they
     * keep their defaults of 0 and null. The String casts throw ClassCastException if the map
     * holds a non-string value under one of those keys.
     */
    public ClingLostedDeviceModel(Map map) {
        mlLostId = AppContextHolder.getLong(map, "lostid");
        mstrClingId = (String) map.get("clingid");
        mstrDeviceMac = (String) map.get("mac");
        mstrDeviceName = (String) map.get("devicename");
        mnUserId = AppContextHolder.getInt(map, "userid");
        mstrPhoneNum = (String) map.get("phone");
        mlLostTime = AppContextHolder.getLong(map, "losttime");
        mnFoundState = AppContextHolder.getInt(map, "status");
    }
}
