package com.tortavia.clingsdk.devicemodel;

/**
 * What the band tells about itself (missing from the tree; written from its callers, only the
 * members they use).
 */
public class PERIPHERAL_DEVICE_INFO_CONTEXT {
    public String clingId;
    public String softwareVersion;
    public String hardwareVersion;
    public int batteryLevel;
    public int clkfaceIndex0;
    public int clkfaceIndex1;

    public void setDevInfo(PERIPHERAL_DEVICE_INFO_CONTEXT info) {
        this.clingId = info.clingId;
        this.softwareVersion = info.softwareVersion;
        this.hardwareVersion = info.hardwareVersion;
        this.batteryLevel = info.batteryLevel;
        this.clkfaceIndex0 = info.clkfaceIndex0;
        this.clkfaceIndex1 = info.clkfaceIndex1;
    }

    @Override
    public String toString() {
        return "clingId: " + clingId + "; software: " + softwareVersion + "; hardware: " + hardwareVersion
                + "; battery: " + batteryLevel;
    }
}
