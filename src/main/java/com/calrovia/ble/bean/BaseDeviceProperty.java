/*
 * Base for groups of device properties, supplying only the MAC address that ties a property set to
 * one device.
 */
package com.calrovia.ble.bean;

/**
 * 写入设备或设备上报的一组属性（用户信息、设置）
 */
public abstract class BaseDeviceProperty {
    private String macAddress;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
