/*
 * Receives a Bluetooth state broadcast and reads its integer "state" and "devName" extras. It
 * forwards the state to EventBus subscribers and keeps the shared device name in PrefKeys in step:
 * the name is cleared unless the state is 2, in which case the band manager reloads its device
 * list.
 */
package com.elvitec.android.health.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvitec.android.health.entity.EventBusEvent;
import com.elvitec.android.health.utils.HuaweiBandManager;
import com.elvitec.android.health.utils.PrefKeys;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 描述：华为手表--蓝牙广播接收器
 */
public class HuaWeiBluetoothReceive extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            int state = intent.getIntExtra("state", -1);
            String devName = intent.getStringExtra("devName");
            Logger.d("华为: " + devName + ", state:" + state);
            // -1 is the getIntExtra default, so a broadcast without a state only clears the name
            // and posts nothing.
            if (state == -1) {
                PrefKeys.bleDeviceName = "";
            } else {
                EventBus.getDefault().post(new EventBusEvent(1, state));
                if (state == 2) {
                    HuaweiBandManager.getInstance().loadDeviceList();
                } else {
                    PrefKeys.bleDeviceName = "";
                }
            }
        }
    }
}
