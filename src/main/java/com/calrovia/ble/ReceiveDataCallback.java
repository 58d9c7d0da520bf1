/*
 * Receives events from connected devices: connection changes, device details, weight records in
 * two formats, wristband data, user info, scale info, confirmations of written config, caller
 * service state and history sync progress.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DataSyncingState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;

/**
 * 测量数据回调，全部在主线程调用。每个方法默认不做事，只覆盖需要的。
 */
public abstract class ReceiveDataCallback {

    /**
     * broadcastId names the device whose state changed, so one callback instance can follow
     * several devices.
     */
    public void onDeviceConnectStateChange(DeviceConnectState connectState, String broadcastId) {
    }

    public void onReceiveDeviceInfo(LsDeviceInfo deviceInfo) {
    }

    /**
     * A3 and A2 weight records arrive through separate hooks, so code that accepts both formats
     * must override both methods.
     */
    public void onReceiveWeightData_A3(WeightData_A3 weightData) {
    }

    public void onReceiveWeightDta_A2(WeightData_A2 weightData) {
    }

    /**
     * 手环数据：data 的类型由 type 决定（计步为 List&lt;PedometerData&gt;，睡眠为 PedometerSleepData，...）
     */
    public void onReceivePedometerMeasureData(Object data, PacketProfile type, String macAddress) {
    }

    public void onReceiveUserInfo(WeightUserInfo userInfo) {
    }

    /**
     * Like the pedometer hook, data is untyped and its class follows type; srcData carries the
     * source data as a String next to the parsed value.
     */
    public void onWeightScaleInfoUpdate(Object data, PacketProfile type, String srcData) {
    }

    /**
     * Names the device by both MAC address and device ID, and type tells which kind of user info
     * was written.
     */
    public void onDeviceConfigInfoSettingSuccess(String macAddress, String deviceId, ProductUserInfoType type) {
    }

    public void onCallerServiceStateChange(String state, CallerServiceState serviceState) {
    }

    /**
     * state gives the sync phase and process an int progress value for the device at macAddress.
     */
    public void onHistoryDataNotify(String macAddress, DataSyncingState state, int process) {
    }
}
