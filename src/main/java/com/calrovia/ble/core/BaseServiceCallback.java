/*
 * Contract through which protocol handlers report upward: connection changes, device info, parsed
 * device properties and data objects, raw measurement data with its packet type, real-time data
 * with its service and characteristic UUIDs, the results of user-info writes, and the call-service
 * state. Every method is abstract, so a concrete subclass must handle each of these events, even
 * if only by ignoring it.
 */
package com.calrovia.ble.core;

import com.calrovia.ble.bean.BaseDeviceProperty;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.protocol.gatt.ProtocolHandler;

import java.util.UUID;

/**
 * 协议层向分发层报告的事件
 */
public abstract class BaseServiceCallback {

    public abstract void handleIncomingCallResult(ProtocolHandler deviceServiceHandler, boolean success);

    public abstract void notifyDeviceInfo(LsDeviceInfo deviceInfo);

    public abstract void restartDataSync(LsDeviceInfo deviceInfo, ProtocolHandler deviceServiceHandler);

    public abstract void notifyDeviceProperty(LsDeviceInfo deviceInfo, BaseDeviceProperty baseDeviceProperty, PacketProfile packetType);

    public abstract void notifyDataObject(LsDeviceInfo deviceInfo, Object entity);

    /**
     * measureData carries the frame as a string together with its packet type, so parsing is left
     * to the receiver.
     */
    public abstract void notifyMeasureData(LsDeviceInfo deviceInfo, String measureData, PacketProfile commandType);

    public abstract void notifyUserInfoUpdated(LsDeviceInfo deviceInfo, String updateResult, ProductUserInfoType dataType);

    public abstract void notifyRealTimeData(LsDeviceInfo deviceInfo, String realTimeData, UUID serviceUUID, UUID CharachteristicUUID);

    public abstract void notifyCallerServiceState(String state, CallerServiceState type);

    /**
     * Receives the MAC address together with the handler object, so an implementation can choose
     * either one to identify the device.
     */
    public abstract void notifyConnectState(String macAddress, DeviceConnectState state, ProtocolHandler obj);
}
