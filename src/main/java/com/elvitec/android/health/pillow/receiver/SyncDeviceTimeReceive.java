/*
 * Reacts to the device time update: success moves on to requesting the product UID, while failure
 * or timeout stops the shared TransferTask.
 */
package com.elvitec.android.health.pillow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import transfer.TransferTask;

/**
 * 同步设备时间接收器
 *
 */
public class SyncDeviceTimeReceive extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)){
            return;
        }
        switch (action){
            case "action_update_time_success":
                Logger.i("设备同步时间成功");
                sendProductUidRequest(context);
                break;
            case "action_update_time_failed":
                Logger.i("同步设备时间失败");
                // Failure and timeout are handled alike: the transfer is stopped and no further
                // request is sent.
                TransferTask.getInstance().stop(context);
                break;
            case "action_update_time_time_out":
                Logger.i("同步设备时间超时");
                TransferTask.getInstance().stop(context);
                break;
        }
    }

    /**
     * 获取uid请求
     *
     * @param context 上下文
     */
    private void sendProductUidRequest(Context context) {
        // The request carries no extras and is limited to this app's package by setPackage.
        Intent intent = new Intent();
        intent.setAction("action_product_uid");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
