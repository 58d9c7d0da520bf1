/*
 * Plain mutable holder for a device's description. It has the same six fields as DeviceParameter
 * plus a serial number and a capability string. Unlike DeviceParameter it is not Parcelable, so it
 * cannot be put into a Parcel or passed as a Parcelable extra as it stands.
 */
package com.altania.tdcommonmodel.datatypes;

public class HeartDeviceInfo {
    /**
     * Fields are public, so code can read or write them directly; the accessors do no checks, and
     * unset fields stay null or zero.
     */
    public String DeviceName;

    public int DeviceConnectState;

    public int ProductType;

    public String SoftVersion;

    public String DeviceMac;

    public String Uuid;

    public String DeviceSn;

    /**
     * The capability is kept as one String, and nothing in this class parses or checks it.
     */
    public String DeviceCapability;

    public String getDeviceCapability() {
        return this.DeviceCapability;
    }

    public void setDeviceCapability(String deviceCapability) {
        this.DeviceCapability = deviceCapability;
    }

    public int getDeviceConnectState() {
        return this.DeviceConnectState;
    }

    public void setDeviceConnectState(int deviceConnectState) {
        this.DeviceConnectState = deviceConnectState;
    }

    public String getDeviceMac() {
        return this.DeviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.DeviceMac = deviceMac;
    }

    public String getDeviceName() {
        return this.DeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.DeviceName = deviceName;
    }

    public String getDeviceSn() {
        return this.DeviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.DeviceSn = deviceSn;
    }

    public int getProductType() {
        return this.ProductType;
    }

    public void setProductType(int productType) {
        this.ProductType = productType;
    }

    public String getSoftVersion() {
        return this.SoftVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.SoftVersion = softVersion;
    }

    public String getUuid() {
        return this.Uuid;
    }

    public void setUuid(String uuid) {
        this.Uuid = uuid;
    }
}
