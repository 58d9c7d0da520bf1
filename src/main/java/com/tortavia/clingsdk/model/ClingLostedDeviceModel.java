package com.tortavia.clingsdk.model;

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
}
