/*
 * Callback base whose four device-event methods all do nothing by default, so a subclass overrides
 * only the events it handles.
 */
package com.elvitec.android.health.calrovia;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;

public abstract class LsDeviceListener {

    public void onConnectStateChanged(DeviceConnectState state, String mac) {
    }

    public void onNotify(String msg) {
    }

    public void onDeviceInfo(LsDeviceInfo info) {
    }

    public void onRaw(Object obj) {
    }
}
