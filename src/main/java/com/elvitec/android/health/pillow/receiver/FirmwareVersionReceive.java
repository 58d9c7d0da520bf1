/*
 * Handles the outcome of the firmware version request. On success it reads three bytes from the
 * device result, builds a dotted version string, stores it in app storage under
 * pillow_firmware_version_local, and broadcasts action_update_time to start the device time sync.
 * On timeout or failure it asks TransferTask to continue its transfer. The version is also kept in
 * a field of this receiver instance.
 */
package com.elvitec.android.health.pillow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvitec.android.health.KYunHealthApplication;
import com.orhanobut.logger.Logger;

import transfer.TransferTask;

/**
 * 获取固件版本号
 */
public class FirmwareVersionReceive extends BroadcastReceiver {

    /**
     * 最新的固件版本号
     */
    private String lastVersion;

    /**
     * 固件版本号
     */
    private String firmwareVersion;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "action_firmware_version_success":
                // A null result does nothing, and continueTransfer is not called either.
                byte[] reverse = intent.getByteArrayExtra("device_back_data_result");
                if(null != reverse){
                    // The result must hold at least nine bytes; bytes 6, 7 and 8 are widened as
                    // signed values, so bytes 1, 2, 10 give "1.2.10", and a byte above 127 prints
                    // as negative.
                    byte[] version = new byte[]{reverse[6],reverse[7],reverse[8]};
                    firmwareVersion = Integer.valueOf(version[0]) + "." + Integer.valueOf(version[1]) + "." + Integer.valueOf(version[2]);
                    KYunHealthApplication.getInstance().putStringValue("pillow_firmware_version_local",firmwareVersion);
                    Logger.d("智能枕固件版本号:" + firmwareVersion);
                    Logger.d("开始同步设备时间");
                    sendUpdateTime(context);

                }
                break;
            // Timeout and failure are handled the same way, by resuming the transfer.
            case "action_firmware_version_time_out":
                Logger.d("获取固件版本号超时");
                TransferTask.getInstance().continueTransfer(context);
                break;
            case "actrion_firmware_version_failed":
                Logger.d("获取固件版本号失败");

                TransferTask.getInstance().continueTransfer(context);
                break;

        }
    }

    /**
     * Broadcasts action_update_time with no extras.
     */
    private void sendUpdateTime(Context context) {
        Intent intent = new Intent();
        intent.setAction("action_update_time");
        context.sendBroadcast(intent);
    }
}
