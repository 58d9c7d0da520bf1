/*
 * Describes one device as a Serializable bean that moves through the search, pairing and data
 * callbacks. It holds identity strings (name, MAC address, broadcast ID, device ID, serial
 * number), type and protocol names, model and firmware strings, and a heart rate. Every field has
 * a plain setter with no checks or derived values, so whoever fills a record decides which fields
 * are set; toString prints all of them for logging.
 */
package com.calrovia.ble.bean;

import java.io.Serializable;

/**
 * 一台设备：名称、地址、广播 ID（去掉冒号的地址）、类型与协议
 */
public class LsDeviceInfo implements Serializable {
    private String deviceName;
    private String macAddress;
    /**
     * No setter derives this from macAddress, so whoever builds the record must keep the two
     * consistent.
     */
    private String broadcastID;
    private String deviceId;
    private String deviceSn;
    /**
     * Held as a plain String rather than an enum, so any value is accepted.
     */
    private String deviceType;
    /**
     * Also a plain String with no check on its value.
     */
    private String protocolType;
    private String modelNumber;
    private String firmwareVersion;
    /**
     * The only numeric field; zero until set.
     */
    private int heartRate;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBroadcastID() {
        return broadcastID;
    }

    public void setBroadcastID(String broadcastID) {
        this.broadcastID = broadcastID;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public String toString() {
        // Concatenates the raw fields, so unset ones print as the text null, and the heart rate
        // prints as 0 until set.
        return "LsDeviceInfo{" +
                "deviceName=" + deviceName +
                ", macAddress=" + macAddress +
                ", broadcastID=" + broadcastID +
                ", deviceId=" + deviceId +
                ", deviceSn=" + deviceSn +
                ", deviceType=" + deviceType +
                ", protocolType=" + protocolType +
                ", modelNumber=" + modelNumber +
                ", firmwareVersion=" + firmwareVersion +
                ", heartRate=" + heartRate +
                '}';
    }
}
