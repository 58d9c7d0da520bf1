/*
 * Defines GATT event hooks as an abstract class whose methods all have empty bodies, so a subclass
 * overrides only the notifications it needs and every other event is silently ignored.
 */
package com.calrovia.ble.gatt;

import com.calrovia.ble.bean.constant.CharacteristicStatus;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.data.gatt.event.GattStatusEvent;
import com.calrovia.ble.device.base.RequestInfo;

import java.util.UUID;

/**
 * Declared abstract though no method is abstract, so it cannot be instantiated directly and a
 * named or anonymous subclass is required.
 */
public abstract class GattCallback {

    public void onMessage(String message) {

    }

    public void onConnectStateChanged(final String macAddress, final DeviceConnectState state) {

    }

    /**
     * 特征值状态
     */
    public void onCharacteristicStatus(final CharacteristicStatus status, final boolean isNotify, final UUID serviceUUID, final UUID characteristicUUID) {

    }

    /**
     * 事件状态
     */
    public void onStatusEvent(GattStatusEvent event) {

    }

    /**
     * 获取数据
     */
    public void onDataReceived(final UUID serviceUUID, final UUID characteristicUUID, final byte[] data) {

    }

    public void onDataWritten(final UUID serviceUUID, final UUID characteristicUUID, final byte[] data) {

    }


    /**
     * 扩展:获取蓝牙特征操作后返回的数据
     */
    public void onDataReceivedDetailed(UUID serviceUUID, UUID characteristicUUID, byte[] data, RequestInfo requestInfo) {

    }

}
