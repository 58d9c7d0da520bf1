package com.tortavia.clingsdk.model;

/**
 * A lost band seen near this phone, reported to the cloud (missing from the tree; written from its
 * callers, only the members they use).
 */
public class ClingFoundDeviceModel {
    public long mlLostId;
    public int mnUserId;
    public double mdLat;
    public double mdLng;
    public String mstrAddress;
}
