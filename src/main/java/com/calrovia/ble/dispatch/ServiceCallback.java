/*
 * Receives events from protocol handlers and relays them to the manager's callbackHandler as
 * Messages, so that CallbackHandler delivers them on its looper. Each notify method packs its
 * arguments, usually into a HandlerMessage, and tags the Message with the arg1 code that
 * CallbackHandler switches on: 7 device info, 16 property, 17 data object, 2 measurement and
 * real-time data, 12 user info update, 4 caller service state and 5 connection state. Some methods
 * also act directly before posting, by logging, updating user info or evicting a disconnected
 * device from the cache. handleIncomingCallResult and restartDataSync post nothing;
 * restartDataSync restarts synchronisation directly.
 */
package com.calrovia.ble.dispatch;

import android.os.Message;
import android.text.TextUtils;

import com.calrovia.ble.bean.BaseDeviceProperty;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.core.BaseServiceCallback;
import com.calrovia.ble.core.log.LogManager;
import com.calrovia.ble.core.log.LogUtils;
import com.calrovia.ble.core.log.model.LogMessageType;
import com.calrovia.ble.scan.ScanManager;
import com.calrovia.ble.core.user.UserInfoManager;
import com.calrovia.ble.protocol.gatt.ProtocolHandler;

import java.util.UUID;

class ServiceCallback extends BaseServiceCallback {

    final DataDispatchManager manager;

    ServiceCallback(DataDispatchManager manager) {

        this.manager = manager;
    }

    @Override
    public void handleIncomingCallResult(ProtocolHandler deviceServiceHandler, boolean success) {

        // Only logs the outcome; nothing is forwarded to the client.
        manager.logMessage("incoming call message process result:" + success);
    }

    @Override
    public synchronized void notifyDeviceInfo(LsDeviceInfo deviceInfo) {

        if (deviceInfo == null) {
            return;
        }
        // obtainMessage takes a pooled Message already targeted at callbackHandler; the bare
        // LsDeviceInfo becomes msg.obj, which code 7 casts back.
        Message msg = manager.callbackHandler.obtainMessage();
        msg.obj = deviceInfo;
        msg.arg1 = 7;
        manager.callbackHandler.sendMessage(msg);
    }

    @Override
    public synchronized void restartDataSync(LsDeviceInfo deviceInfo, ProtocolHandler deviceServiceHandler) {

        // The MAC address is required because the scan state reset below is keyed by it; without
        // it the restart is abandoned with a saved warning.
        if (deviceInfo == null || deviceInfo.getMacAddress() == null) {
            String message = "failed to restart data sync,no device:" + deviceInfo;

            manager.printLogMessage(manager.getGeneralLogInfo(null, message, LogMessageType.Warning_Message, null, true));

            return;
        }

        // Both resets come before DownloadData(true), so the new download is requested only after
        // the device's scan state, keyed by MAC, and its sync state, keyed by broadcast ID, are
        // cleared.
        ScanManager.getInstance().resetDeviceState(deviceInfo.getMacAddress());

        manager.resetSyncState(deviceInfo.getBroadcastID());

        manager.DownloadData(true);
    }

    @Override
    public void notifyDeviceProperty(LsDeviceInfo deviceInfo, BaseDeviceProperty baseDeviceProperty, PacketProfile packetType) {

        // The wrapper is always non-null, so code 16 reaches CallbackHandler's packet-type switch
        // even when deviceInfo or baseDeviceProperty is null.
        HandlerMessage callbackObj = new HandlerMessage();
        callbackObj.setLsDevice(deviceInfo);
        callbackObj.setData(baseDeviceProperty);
        callbackObj.setPacketType(packetType);
        Message msg = manager.callbackHandler.obtainMessage();
        msg.arg1 = 16;
        msg.obj = callbackObj;
        manager.callbackHandler.sendMessage(msg);
    }

    @Override
    public void notifyDataObject(LsDeviceInfo deviceInfo, Object entity) {

        // The entity is posted unwrapped, and a null entity is dropped with a warning by
        // CallbackHandler's null payload check.
        Message msg = manager.callbackHandler.obtainMessage();
        msg.obj = entity;
        msg.arg1 = 17;

        manager.callbackHandler.sendMessage(msg);
    }

    @Override
    public synchronized void notifyMeasureData(LsDeviceInfo deviceInfo, String measureData, PacketProfile commandType) {

        LogUtils.log(this, "Data Results: CommandType=" + commandType + "; sourceData=" + measureData, 3);

        // An empty string counts as missing data; the warning is both saved through LogManager and
        // written with LogUtils at level 1, while the trace above uses level 3.
        if (deviceInfo == null || measureData == null || measureData.length() <= 0) {
            String error = "failed to return measure data,is null; device=" + deviceInfo + ";data=" + measureData;
            LogManager.getInstance().addLog(null, LogMessageType.Warning_Message, true, error, null);
            LogUtils.log(this, error, 1);
            return;
        }

        HandlerMessage callbackBuilder = new HandlerMessage();
        callbackBuilder.setData(measureData);
        callbackBuilder.setLsDevice(deviceInfo);
        callbackBuilder.setPacketType(commandType);

        Message data = manager.callbackHandler.obtainMessage();
        data.obj = callbackBuilder;
        data.arg1 = 2;
        // arg2 carries the packet's command value, alongside the full packet type kept inside the
        // HandlerMessage.
        data.arg2 = commandType.getCommndValue();
        manager.callbackHandler.sendMessage(data);
    }

    @Override
    public synchronized void notifyUserInfoUpdated(LsDeviceInfo deviceInfo, String updateResult, ProductUserInfoType dataType) {

        if (deviceInfo == null) {

            manager.printLogMessage(manager.getGeneralLogInfo(null, "failed to handle user info update result,is null...", LogMessageType.Warning_Message, null, true));

            return;

        }

        // Reaching here is treated as success: the update is logged as a push message,
        // updateResult is stored in UserInfoManager under the device MAC, and only then is code 12
        // posted, which CallbackHandler turns into onDeviceConfigInfoSettingSuccess without
        // updateResult.
        String message = "update device user info=" + dataType + "; success!";
        manager.printLogMessage(manager.getGeneralLogInfo(deviceInfo.getMacAddress(), message, LogMessageType.Push_Message, null, true));


        UserInfoManager.getInstance().updateUserInfo(dataType, deviceInfo.getMacAddress(), updateResult);

        HandlerMessage callbackBuilder = new HandlerMessage();
        callbackBuilder.setLsDevice(deviceInfo);
        callbackBuilder.setUserInfoType(dataType);
        Message msg = manager.callbackHandler.obtainMessage();
        msg.obj = callbackBuilder;
        msg.arg1 = 12;

        manager.callbackHandler.sendMessage(msg);
    }

    @Override
    public void notifyRealTimeData(LsDeviceInfo deviceInfo, String realTimeData, UUID serviceUUID, UUID CharachteristicUUID) {

        // Unlike the other notify methods, this one also checks callbackHandler for null;
        // TextUtils.isEmpty rejects both null and empty data.
        if (deviceInfo == null || TextUtils.isEmpty(realTimeData) || manager.callbackHandler == null) {
            return;
        }

        HandlerMessage callbackBuilder = new HandlerMessage();
        callbackBuilder.setData(realTimeData);
        callbackBuilder.setLsDevice(deviceInfo);
        callbackBuilder.setPacketType(PacketProfile.REAL_TIME_MEASURE_DATA);
        callbackBuilder.setServiceName(serviceUUID);
        callbackBuilder.setCharacteristicName(CharachteristicUUID);
        Message data = manager.callbackHandler.obtainMessage();
        data.obj = callbackBuilder;
        // Real-time data shares code 2 with measurement data and is told apart by the
        // REAL_TIME_MEASURE_DATA packet type and the service and characteristic UUIDs, while arg2
        // holds the UNKNOWN command value.
        data.arg1 = 2;
        data.arg2 = PacketProfile.UNKNOWN.getCommndValue();
        manager.callbackHandler.sendMessage(data);
    }

    @Override
    public synchronized void notifyCallerServiceState(String state, CallerServiceState type) {

        // Encodes UNAVAILABLE as 1 and every other state as 0; CallbackHandler decodes 0 as
        // AVAILABLE, so any other state arrives as AVAILABLE.
        int serviceState = type == CallerServiceState.UNAVAILABLE ? 1 : 0;
        Message msg = manager.callbackHandler.obtainMessage();
        msg.obj = state;
        msg.arg2 = serviceState;
        msg.arg1 = 4;
        manager.callbackHandler.sendMessage(msg);
    }

    @Override
    public synchronized void notifyConnectState(String macAddress, DeviceConnectState state, ProtocolHandler obj) {

        // The device leaves the cache synchronously, before the state change is queued, so the
        // cache no longer holds it while code 5 is still waiting on the looper.
        if (state == DeviceConnectState.DISCONNECTED) {
            manager.deviceCache.removeDevice(macAddress);
        }

        HandlerMessage callbackBuilder = new HandlerMessage();
        callbackBuilder.setConnectState(state);
        callbackBuilder.setMacAddress(macAddress);
        callbackBuilder.setProtocolHandler(obj);
        Message msg = manager.callbackHandler.obtainMessage();
        msg.arg1 = 5;
        msg.obj = callbackBuilder;
        manager.callbackHandler.sendMessage(msg);
    }
}
