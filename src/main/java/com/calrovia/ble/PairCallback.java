/*
 * Receives pairing events: the pairing result, user numbers found on the device, operation
 * commands the device raises, and the Wi-Fi password configuration result. Every method has an
 * empty body, so a subclass overrides only what it handles.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.OperationCommand;

import java.util.List;

/**
 * 配对回调：resultCode 0 成功，其余失败
 */
public abstract class PairCallback {

    public void onPairResults(LsDeviceInfo pairedDevice, int resultCode) {
    }

    /**
     * userNumberList is a raw List, so its element type is not fixed by this signature.
     */
    public void onDiscoverUserInfo(String macAddress, List userNumberList) {
    }

    public void onDeviceOperationCommandUpdate(String macAddress, OperationCommand cmd, Object object) {
    }

    public void onWifiPasswordConfigResults(LsDeviceInfo deviceInfo, boolean success, int errorCode) {
    }
}
