/*
 * Reacts to the device's product-UID reply. On success it stores the returned bytes as a hex
 * string and asks for history data; on failure or timeout it stops the shared TransferTask, so the
 * sequence ends there.
 */
package com.elvitec.android.health.pillow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvitec.android.health.KYunHealthApplication;
import com.orhanobut.logger.Logger;

import app.pillow.protocol.FrameParser;

import transfer.TransferTask;

/**
 * 初始化测量量产UID返回后接收器
 *
 */
public class InitProductUIDReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(TextUtils.isEmpty(action))
            return;
        switch (action){
            case "action_product_uid_success":
                // The raw UID bytes come in the device_back_data_result extra and are saved before
                // the history request, so the later upload reads this UID as deviceNumber.
                byte[] data = intent.getByteArrayExtra("device_back_data_result");
                Logger.i("获取UID成功");
                saveProductUid(context, data);
                Logger.i("开始获取历史数据");
                sendHistoryDataRequest(context);
                break;
            case "action_product_uid_failed":
                Logger.i("获取UID失败");
                TransferTask.getInstance().stop(context);
                break;
            case "action_product_uid_time_out":
                Logger.i("获取UID超时");
                TransferTask.getInstance().stop(context);
                break;
        }
    }

    /**
     * 保存uuid
     * @param context 上下文
     * @param data 返回的数据
     */
    private void saveProductUid(Context context, byte[] data) {
        String uid = FrameParser.toHex(data);
        Logger.d("止鼾枕UUID:"+uid);
        KYunHealthApplication.getInstance().putStringValue("pillow_product_uid", uid);
    }


    /**
     * 获取历史数据请求
     *
     * @param context 上下文参数
     */
    private void sendHistoryDataRequest(Context context) {
        // Sends the history-data request inside the app with the parameter byte 0x01.
        Intent intent = new Intent();
        intent.setAction("action_history_data");
        intent.setPackage(context.getPackageName());
        intent.putExtra("history_data_param", (byte) 0x01);
        context.sendBroadcast(intent);
    }
}
