/*
 * Runs on the looper passed in and turns each posted Message into a call on the
 * DataDispatchManager or on its dataCallback, picking the target by the integer code in msg.arg1.
 * ServiceCallback, in the same package, posts codes 2, 4, 5, 7, 12, 16 and 17, so those events
 * reach the manager and the client in posting order on this one looper. Codes bound for
 * dataCallback are dropped silently while it is null, and an unknown code does nothing.
 */
package com.calrovia.ble.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.core.log.model.LogMessageType;
import com.calrovia.ble.protocol.gatt.ProtocolHandler;
import com.calrovia.ble.protocol.gatt.handler.ActiveProtocolHandler;
import com.calrovia.ble.protocol.gatt.handler.PassiveProtocolHandler;

class CallbackHandler extends Handler{

    final DataDispatchManager manager;

    public CallbackHandler(DataDispatchManager manager,Looper looper) {
        super(looper);
        this.manager=manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every branch casts msg.obj, so a message without a payload is logged as a warning and
        // dropped before any cast is tried; for example, a code 17 data object posted with a null
        // entity ends here.
        if(msg == null || msg.obj == null) {
            String errorMessage = "faield to callback measure data,obj is null...; msg=" + msg + "; data callback=" + manager.dataCallback;
            manager.printLogMessage(manager.getGeneralLogInfo(null, errorMessage, LogMessageType.Warning_Message, null, false));
            return;
        }
        // Code 1 hands device info to the manager itself, whereas code 7 below goes straight to
        // the client callback.
        if(1 == msg.arg1) {
            LsDeviceInfo deviceInfo = (LsDeviceInfo) msg.obj;
            manager.handleDeviceInfo(deviceInfo);
        } else if(2 == msg.arg1) {
            HandlerMessage deviceData = (HandlerMessage) msg.obj;
            manager.handleMeasureData(deviceData);
        } else if(5 == msg.arg1) {
            HandlerMessage callbackObj = (HandlerMessage) msg.obj;
            manager.handleConnectState(callbackObj.getMacAddress(), callbackObj.getConnectState(), callbackObj.getProtocolHandler());
            if(callbackObj.getProtocolHandler() == null) return;
            ProtocolHandler service = callbackObj.getProtocolHandler();
            if(service instanceof PassiveProtocolHandler) return;
            if(service instanceof ActiveProtocolHandler && DeviceConnectState.DISCONNECTED == callbackObj.getConnectState()) return;
            manager.DownloadData(false);
        } else if(7 == msg.arg1 && manager.dataCallback != null) {
            LsDeviceInfo deviceInfo = (LsDeviceInfo) msg.obj;
            manager.dataCallback.onReceiveDeviceInfo(deviceInfo);
        } else if(12 == msg.arg1 && manager.dataCallback != null) {
            HandlerMessage callback = (HandlerMessage) msg.obj;
            if(callback.getLsDevice() != null) {
                LsDeviceInfo deviceInfo = callback.getLsDevice();
                manager.dataCallback.onDeviceConfigInfoSettingSuccess(deviceInfo.getMacAddress(), deviceInfo.getDeviceId(), callback.getUserInfoType());
            }
        } else if(4 == msg.arg1 && manager.dataCallback != null) {
            String state = (String) msg.obj;
            // arg2 carries 0 for AVAILABLE and any other value for UNAVAILABLE, matching the
            // encoding in ServiceCallback.notifyCallerServiceState.
            CallerServiceState serviceState = msg.arg2 == 0 ? CallerServiceState.AVAILABLE: CallerServiceState.UNAVAILABLE;
            manager.dataCallback.onCallerServiceStateChange(state, serviceState);
        }
        else if (15 == msg.arg1)
        {
          String realtimeData = (String) msg.obj;
            manager.handleRealtimeData(realtimeData);
        }
        else if (16 == msg.arg1 && manager.dataCallback != null) {

            HandlerMessage propertyObj = (HandlerMessage) msg.obj;

            PacketProfile commandType = propertyObj.getPacketType();

            // Only this packet type carries a WeightUserInfo that is cast and delivered on its
            // own; every other type goes to onWeightScaleInfoUpdate as an untyped property
            // together with its source data.
            if (PacketProfile.A3_PRODUCT_USER_INFO == commandType) { // device user info

                WeightUserInfo userInfo = (WeightUserInfo) propertyObj.getData();

                manager.dataCallback.onReceiveUserInfo(userInfo);

            }
            else {

                manager.dataCallback.onWeightScaleInfoUpdate(propertyObj.getData(), commandType, propertyObj.getSrcData());
            }

        } else if (17 == msg.arg1)
        {
            // Code 17 passes the entity on without any cast, so an object of any type is accepted
            // here.
            manager.handleDataObject(msg.obj);
        }
    }

}
