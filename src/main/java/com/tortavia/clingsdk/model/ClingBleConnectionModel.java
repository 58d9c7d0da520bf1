package com.tortavia.clingsdk.model;

/**
 * One BLE connection of the band, from connect to loss (missing from the tree; written from its
 * callers, only the members they use).
 */
public class ClingBleConnectionModel {
    public String mstrDeviceName;
    public long mlConnectTimestamp;
    public long mlLostTimestamp;
    public String mstrStatusCode;
}
