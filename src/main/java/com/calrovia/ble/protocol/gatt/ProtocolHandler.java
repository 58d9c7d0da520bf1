/*
 * Ties one device's GattController to the service callback. The constructor creates a controller
 * with this object as its GattCallback, so connection changes, received frames and write results
 * all come back here. Received frames are sorted by their first byte into measurement data or raw
 * real-time data, both sent as hex text. A setting write keeps one pending listener, and the next
 * write result resolves it on the main thread.
 */
package com.calrovia.ble.protocol.gatt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.core.BaseServiceCallback;
import com.calrovia.ble.data.gatt.event.GattStatusEvent;
import com.calrovia.ble.gatt.GattCallback;
import com.calrovia.ble.gatt.GattController;

import java.util.UUID;

/**
 * 一台设备的协议处理：收到的每帧按首字节（命令字）交给分发层，设置命令写入设备后回调结果
 */
public abstract class ProtocolHandler extends GattCallback {

    /**
     * 设备未连接
     */
    public static final int ERROR_NOT_CONNECTED = 1;
    /**
     * 写入失败
     */
    public static final int ERROR_WRITE_FAILED = 2;

    protected final LsDeviceInfo deviceInfo;
    protected final BaseServiceCallback serviceCallback;
    protected final GattController controller;
    /**
     * Main-thread handler, used only to deliver listener results.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One pending setting at a time: a second writeSetting before the first result replaces this
     * listener. Whichever write result or status event comes first clears it.
     */
    private OnSettingListener settingListener;

    protected ProtocolHandler(Context context, LsDeviceInfo deviceInfo, BaseServiceCallback serviceCallback) {
        this.deviceInfo = deviceInfo;
        this.serviceCallback = serviceCallback;
        this.controller = new GattController(context, deviceInfo.getMacAddress(), deviceInfo.getDeviceId(), this);
    }

    public LsDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public DeviceConnectState getConnectState() {
        return controller.getConnectState();
    }

    public boolean connect() {
        return controller.connect();
    }

    public void disconnect() {
        controller.disconnect();
    }

    /**
     * 写入一条设置，写入完成后 listener.onSuccess，未连接或写入失败时 onFailure
     */
    public void writeSetting(byte[] command, OnSettingListener listener) {
        // Checked here, as well as inside controller.write, so that not-connected and write-failed
        // get distinct error codes.
        if (controller.getConnectState() != DeviceConnectState.CONNECTED_SUCCESS) {
            if (listener != null) {
                listener.onFailure(ERROR_NOT_CONNECTED);
            }
            return;
        }
        // Stored before the write is issued so the result callback can find it.
        settingListener = listener;
        if (!controller.write(command)) {
            // The write was refused at once, so the listener is dropped and told directly on the
            // caller's thread. A later result therefore cannot call it again.
            settingListener = null;
            if (listener != null) {
                listener.onFailure(ERROR_WRITE_FAILED);
            }
        }
    }

    protected boolean write(byte[] command) {
        return controller.write(command);
    }

    @Override
    public void onConnectStateChanged(String macAddress, DeviceConnectState state) {
        // Every state is forwarded; device info is sent only on CONNECTED_SUCCESS, which the
        // controller reaches once notifications are on.
        serviceCallback.notifyConnectState(macAddress, state, this);
        if (state == DeviceConnectState.CONNECTED_SUCCESS) {
            serviceCallback.notifyDeviceInfo(deviceInfo);
        }
    }

    @Override
    public void onDataReceived(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        // Empty frames are dropped because the first byte is needed to classify them.
        if (data == null || data.length == 0) {
            return;
        }
        // Masking gives the command byte as 0–255; for example byte 0xB0 becomes 176, not -80.
        PacketProfile profile = PacketProfile.getPacketProfile(data[0] & 0xFF);
        // Unrecognised command bytes go out as real-time data with their UUIDs; recognised ones go
        // out as measure data with their profile.
        if (profile == PacketProfile.UNKNOWN) {
            serviceCallback.notifyRealTimeData(deviceInfo, toHex(data), serviceUUID, characteristicUUID);
        } else {
            serviceCallback.notifyMeasureData(deviceInfo, toHex(data), profile);
        }
    }

    @Override
    public void onDataWritten(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        // Read and cleared before posting so the listener fires only once, even if another result
        // follows.
        final OnSettingListener listener = settingListener;
        settingListener = null;
        if (listener != null) {
            handler.post(() -> listener.onSuccess(deviceInfo.getMacAddress()));
        }
    }

    @Override
    public void onStatusEvent(GattStatusEvent event) {
        final OnSettingListener listener = settingListener;
        settingListener = null;
        if (listener != null) {
            handler.post(() -> listener.onFailure(ERROR_WRITE_FAILED));
        }
    }

    /**
     * Two upper-case hex digits per byte with no separators; negative bytes print as unsigned. For
     * example {0x0A, (byte) 0xF0} gives "0AF0", and an empty array gives "".
     */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
