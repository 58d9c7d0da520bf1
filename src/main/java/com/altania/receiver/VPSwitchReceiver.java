/*
 * Reacts to the broadcast that ends a switch by waiting 15 seconds on a background thread. If
 * CommonUtil reports a dual system, it then asks the device config manager to connect the device
 * and logs the result. Each receiver instance has its own single-thread executor, so the tasks it
 * queues run one after another, never at once.
 */
package com.altania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import device.config.DeviceConfigManager;
import app.common.CommonUtil;
import log.Logger;
import app.text.CommandHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VPSwitchReceiver extends BroadcastReceiver {
    private static final String TAG = "VPSwitchReceiver";

    private static final String VP_SWITCH_END_ACTION = "com.android.server.back_vpswitch_end";

    /**
     * Moves the sleep and the connect call off the thread that calls onReceive.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onReceive(Context context, final Intent intent) {

        if (intent == null) {
            Logger.info(TAG, "VPSwitchReceiver: onReceive: intent is null");
            return;
        }

        if (context == null) {
            Logger.info(TAG, "VPSwitchReceiver: onReceive: context is null");
            return;
        }
        String action = intent.getAction();
        Logger.info(TAG, CommandHelper.concat("action is: ", action));
        if (VP_SWITCH_END_ACTION.equals(action)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the wait is interrupted, the error is logged and the connect step
                        // still runs right away.
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "VPSwitchReceiver: InterruptedException");
                    }
                    if (CommonUtil.isTdDualSystem()) {
                        // Both arguments are passed as null; the returned result is only logged.
                        boolean result = DeviceConfigManager.getInstance().connectDevice(null, null);
                        Logger.info(TAG, CommandHelper.concatBoolean("VPSwitchReceiver: connectDevice result: ", result));
                    }

                }
            });
        }
    }

}
