/*
 * Adds no behaviour to ProtocolHandler, so connecting, receiving and setting writes work exactly
 * as there; DataSyncProtocolHandler builds on this type.
 */
package com.calrovia.ble.protocol.gatt.handler;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.core.BaseServiceCallback;
import com.calrovia.ble.protocol.gatt.ProtocolHandler;

/**
 * 由 App 发命令向设备取数据的设备
 */
public class ActiveProtocolHandler extends ProtocolHandler {

    public ActiveProtocolHandler(Context context, LsDeviceInfo deviceInfo, BaseServiceCallback serviceCallback) {
        super(context, deviceInfo, serviceCallback);
    }
}
