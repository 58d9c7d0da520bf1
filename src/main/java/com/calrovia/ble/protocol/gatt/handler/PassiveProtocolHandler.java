/*
 * Adds no behaviour: frames from the device arrive through ProtocolHandler.onDataReceived, and the
 * inherited write and writeSetting remain usable.
 */
package com.calrovia.ble.protocol.gatt.handler;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.core.BaseServiceCallback;
import com.calrovia.ble.protocol.gatt.ProtocolHandler;

/**
 * 设备主动上报测量结果（体重秤、体脂秤），App 只接收
 */
public class PassiveProtocolHandler extends ProtocolHandler {

    public PassiveProtocolHandler(Context context, LsDeviceInfo deviceInfo, BaseServiceCallback serviceCallback) {
        super(context, deviceInfo, serviceCallback);
    }
}
