/*
 * Carries device events inside the process through LocalBroadcastManager. The static send methods
 * pack an SNDevice together with a connection state, a detection state or detection data into
 * intents under three action strings. onReceive reads them back with the same extra keys and
 * passes each one to the DeviceListener. It does nothing unless AuthUtils reports authentication
 * and a callback is set. Connection states are also cached in MulticriteriaSdkManager.boothStates
 * by MAC address. Detection data that carries a non-empty original payload is uploaded through
 * HttpUtils before the listener is called.
 */
package com.dortano.multicriteriasdk.msg;

import app.device.CaesarCipher;
import app.device.PharmacyConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;

import app.multicriteria.DeviceListener;
import app.multicriteria.MulticriteriaSdkManager;

/**
 * 返回各种类型数据的广播接收器
 */
public class SnDeviceReceiver extends BroadcastReceiver {

    public static final String TAG = SnDeviceReceiver.class.getSimpleName();
    /**
     * Listener for every event. While it is null, events are logged and dropped, and none are
     * queued.
     */
    public DeviceListener callback;

    public void clearCallback() {
        this.callback = null;
    }

    public void setCallback(DeviceListener cb) {
        this.callback = cb;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Checked before anything else, so nothing reaches the listener or the upload while
        // unauthenticated.
        if(!AuthUtils.isAuthenticated()){
            LogUtils.info(TAG, "未通过鉴权，无法获取连接数据");
            return;
        }
        LogUtils.info(TAG, "onReceive: " + action);
        if (callback == null) {
            LogUtils.info(TAG, "no snCallBask impl");
            return;
        }
        SNDevice device = (SNDevice) intent.getSerializableExtra("device_type");
        // sendData does not check the device, so an event with a null device ends here.
        if (device == null) {
            return;
        }
        if ("sn_action_device_connect_status".equals(action)) {
            LogUtils.info(TAG, "onReceive: snDevice=" + device.toString());
            BoothDeviceConnectState boothDeviceConnectState = intent.getParcelableExtra("device_status");
            callback.onConnectStateChanged(device, boothDeviceConnectState);
            // The cache is updated after the callback, so inside onConnectStateChanged boothStates
            // still holds the previous state for that MAC.
            MulticriteriaSdkManager.boothStates.put(device.getMac(),boothDeviceConnectState);
        } else if ("sn_action_device_data".equals(action)) {
            LogUtils.info(TAG, "onReceive: snDevice=" + device.toString());
            BaseDetectionData data = intent.getParcelableExtra("device_data");
            String originDat = intent.getStringExtra("device_original_data");
            try {
                //接收到数据后做解码异常拦截做校验
                if (PharmacyConfig.encodedValue.startsWith("K")) {
                    // Rewrites the shared static value in place, and only while it starts with
                    // "K".
                    PharmacyConfig.encodedValue = CaesarCipher.shift(PharmacyConfig.encodedValue, 2);
                }
                if (originDat != null && !TextUtils.isEmpty(originDat)) {
                    HttpUtils.uploadDetectionResult(device, data, originDat);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error(TAG, e.getMessage());
            }
            callback.onDetectionData(device, data);
        } else if ("sn_action_device_detection_status".equals(action)){
            DeviceDetectionState detectionState = intent.getParcelableExtra("device_detection_status");
            callback.onDetectionState(device,detectionState);
        }
    }

    /**
     * A null device sends nothing. A null state is sent as it is.
     */
    public static void sendConnectStatus(Context context, SNDevice device, BoothDeviceConnectState deviceConnectState) {
        if (device == null) {
            return;
        }
        Intent intent = new Intent("sn_action_device_connect_status");
        intent.putExtra("device_type", device);
        intent.putExtra("device_status", deviceConnectState);
        // Delivery stays inside this process and reaches only receivers registered for this action
        // with LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDetectionStatus(Context context, SNDevice device, DeviceDetectionState state) {
        if (device == null) {
            return;
        }
        Intent intent = new Intent("sn_action_device_detection_status");
        intent.putExtra("device_type", device);
        intent.putExtra("device_detection_status", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * ORIGIN is the raw payload. If it is null or empty, onReceive skips the upload but still
     * calls the listener.
     */
    public static void sendData(Context context, SNDevice device, String ORIGIN, BaseDetectionData data) {
        Intent intent = new Intent("sn_action_device_data");
        intent.putExtra("device_type", device);
        intent.putExtra("device_data", data);
        intent.putExtra("device_original_data", ORIGIN);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
