/*
 * Handles Bluetooth pairing-request broadcasts by confirming the pairing through a reflection
 * helper and then supplying a fixed PIN. It aborts the ordered broadcast so that receivers of
 * lower priority do not also receive the request.
 */
package com.dortano.multicriteriasdk.msg;

import app.device.BluetoothReflectUtils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 蓝牙配对广播
 */
public class PairBluetoothReceiver extends BroadcastReceiver {
    public String pin = "1234";
    public String defaultPin = "0000";

    /**
     * Counts pairing requests over this receiver instance's lifetime.
     */
    public int pairAttempts = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice bt_device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            Log.e("action2=", action);
            pairAttempts++;

            try {
                BluetoothReflectUtils.confirmPairing(bt_device.getClass(), bt_device, true);//1.确认配对
                // Only takes effect for ordered broadcasts, such as ACTION_PAIRING_REQUEST.
                abortBroadcast();
                int parity = pairAttempts % 2;
                BluetoothReflectUtils.applyPin(bt_device.getClass(), bt_device, pin);
            } catch (Exception e) {
                // A reflection failure or a missing device extra is only printed, so the pairing
                // may silently not complete.
                e.printStackTrace();
            }
        }
    }


}
