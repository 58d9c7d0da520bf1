/*
 * Runs queued work requests on a background job service and, for one recognised action, sends a
 * fixed default heart-zone configuration command to a device. Callers pass an Intent to
 * submitWork, which enqueues it, and JobIntentService then delivers each Intent to onHandleWork
 * one at a time. onHandleWork reads the "action" extra. When it matches, it builds a DeviceCommand
 * from a hard-coded payload and the device identity in the "device_info" extra, then hands the
 * command to the DeviceManager singleton.
 */
package com.altania.tdbtsdk.btcommon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import androidx.annotation.NonNull;

import app.util.BelbeLorLiteCommandUtil;

import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import device.manager.DeviceManager;

import log.Logger;

public class UniversalAsyncTask extends JobIntentService {
    public static final String LOG_TAG = UniversalAsyncTask.class.getSimpleName();

    public UniversalAsyncTask() {
    }

    /**
     * 提交一个workIntent给UniversalAsyncTask顺序执行
     * @param context 上下文
     * @param workIntent 传递的参数
     */
    public static void submitWork(Context context, Intent workIntent) {
        // Every submission uses the same job id, 1001, so all work for this service goes into one
        // queue and runs in order, one Intent after another.
        enqueueWork(context, UniversalAsyncTask.class, 1001, workIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(LOG_TAG, "finish work ...");
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.i(LOG_TAG, "# start work..");
        String action = intent.getStringExtra("action");
        // An absent or empty action ends the work without sending anything, and any action other
        // than the one checked below is also ignored.
        if (!TextUtils.isEmpty(action)) {
            Log.i(LOG_TAG, "# onHandleWork action = " + action);
            if (action.equals("set_heart_zone_param_default")) {
                DeviceInfo deviceInfo = intent.getParcelableExtra("device_info");
                // Without a "device_info" extra no command is built or sent.
                if (deviceInfo != null) {
                    byte[] content = BelbeLorLiteCommandUtil.hexToBytes("072181300801010901C302016203017404018805019B0601AF0701C30B01C30D01880E019E0F01AC1001B21101BC0A01000C013C");
                    DeviceCommand sendCmdBean = new DeviceCommand();
                    // The length comes from the converted array, so the declared data length
                    // always matches the payload actually attached.
                    sendCmdBean.setDataLength(content.length);
                    sendCmdBean.setDataContents(content);
                    sendCmdBean.setCommandType(2);
                    sendCmdBean.setRequiresResponse(true);
                    sendCmdBean.setServiceId(7);
                    sendCmdBean.setCommandId(33);
                    sendCmdBean.setDeviceIdentify(deviceInfo.getDeviceIdentify());
                    DeviceManager.getInstance().sendCommand(sendCmdBean);
                    Logger.info(LOG_TAG, "sendSetMaxAndReserveHeartZoneConfigDefaultCmd 5.7.33!!");
                }
            }
        }
    }
}
