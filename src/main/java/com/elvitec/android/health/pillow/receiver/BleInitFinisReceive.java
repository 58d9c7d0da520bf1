/*
 * Reacts to the action_ble_init_finish broadcast by sending an action_firmware_version broadcast,
 * which hands the next step to whichever receiver handles that action.
 */
package com.elvitec.android.health.pillow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

/**
 * 蓝牙初始化完成,开始获取固件版本号信息
 */
public class BleInitFinisReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // A null or empty action is ignored; switching on a null string would throw.
        if(TextUtils.isEmpty(action)){
            return;
        }
        // Every other action is ignored.
        switch (action){
            case "action_ble_init_finish" :
                Logger.i("蓝牙初始化成功,开始获取固件版本号");
                requestFirmwareVersion(context);
                break ;
        }
    }

    private void requestFirmwareVersion(Context context){
        Intent intent = new Intent();
        intent.setAction("action_firmware_version");
        context.sendBroadcast(intent);
    }

    /**
     * Sends action_history_data with history_data_param as a byte of value 1.
     */
    private void requestHistoryData(Context context){
        Intent intent = new Intent();
        intent.setAction("action_history_data");
        intent.putExtra("history_data_param",(byte)0x01);
        context.sendBroadcast(intent);
    }
}
