package com.tortavia.clingsdk.model;

/**
 * A moment of the band's life placed on the map (missing from the tree; written from its callers,
 * only the members they use).
 */
public class ClingAddressModel {
    // epoch seconds
    public long mlTimeStamp;
    public long mlTimezone;
    public double mdLat;
    public double mdLng;
    public String mstrAddress;
}
