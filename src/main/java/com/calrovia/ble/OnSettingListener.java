/*
 * Receives the outcome of writing settings to a device: success by MAC address, failure by error
 * code, or configuration info reported back; each hook is optional.
 */
package com.calrovia.ble;

/**
 * 设置写入设备的结果
 */
public abstract class OnSettingListener {

    public void onSuccess(String macAddress) {
    }

    public void onFailure(int errorCode) {
    }

    public void onConfigInfo(Object info) {
    }
}
