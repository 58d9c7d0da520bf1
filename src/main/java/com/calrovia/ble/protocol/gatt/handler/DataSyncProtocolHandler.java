/*
 * Adds a one-byte start-sync command to the base handler and tracks whether it was sent on the
 * current link. Any state other than CONNECTED_SUCCESS clears the flag before listeners are told.
 */
package com.calrovia.ble.protocol.gatt.handler;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.core.BaseServiceCallback;

/**
 * 手环：连接后发同步命令，设备随后发来历史数据（计步、睡眠、心率）
 */
public class DataSyncProtocolHandler extends ActiveProtocolHandler {

    /**
     * 开始同步历史数据的命令字
     */
    public static final int CMD_START_SYNC = 0xB0;

    /**
     * True only when the stack accepted the start command; it is not an acknowledgement from the
     * device.
     */
    private boolean syncEnabled;

    public DataSyncProtocolHandler(Context context, LsDeviceInfo deviceInfo, BaseServiceCallback serviceCallback) {
        super(context, deviceInfo, serviceCallback);
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void resetSyncState() {
        syncEnabled = false;
    }

    public void enableDataSyncing() {
        // Sends the single-byte frame {0xB0}. write() returns false unless the link is
        // CONNECTED_SUCCESS, so calling this earlier leaves the flag false.
        syncEnabled = write(new byte[]{(byte) CMD_START_SYNC});
    }

    @Override
    public void onConnectStateChanged(String macAddress, DeviceConnectState state) {
        // Cleared first so listeners reacting to a drop already see sync as off.
        if (state != DeviceConnectState.CONNECTED_SUCCESS) {
            syncEnabled = false;
        }
        super.onConnectStateChanged(macAddress, state);
    }
}
