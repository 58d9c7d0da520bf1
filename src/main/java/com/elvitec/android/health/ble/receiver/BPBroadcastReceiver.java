/*
 * Routes the broadcasts sent by BPBluetoothService to one GattEventListener. It compares each
 * intent's action with the service's action constants and passes the context and intent on
 * unchanged. Actions that match no constant are ignored.
 */
package com.elvitec.android.health.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvitec.android.health.ble.service.BPBluetoothService;
import com.orhanobut.logger.Logger;

public class BPBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor. onReceive calls it without a null check, so the receiver must
     * be built with a non-null listener.
     */
    private GattEventListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.d("BPBroadcastReceiver:" + action);
        // The order of the checks does not matter, because each action string is distinct and at
        // most one branch runs.
        if (BPBluetoothService.actionGattConnected.equals(action)) {
            listener.onConnected(context, intent);

        } else if (BPBluetoothService.actionGattDisconnected.equals(action)) {//发送来连接关闭的广播
            listener.onDisconnected(context, intent);

        } else if (BPBluetoothService.actionGattServicesDiscovered
                .equals(action)) {
            //获得Sevices uuid广播
            listener.onServicesDiscovered(context, intent);
        } else if (BPBluetoothService.actionDataAvailable.equals(action)) {
            // Any payload travels in the intent under BPBluetoothService.extraData as spaced hex
            // text. The listener reads it from there.
            listener.onDataAvailable(context, intent);
        }
    }

    public BPBroadcastReceiver(GattEventListener mListener) {
        listener = mListener;

    }

    /**
     * event listener
     */
    public interface GattEventListener {
        public void onConnected(Context context, Intent intent);

        public void onDisconnected(Context context, Intent intent);

        public void onServicesDiscovered(Context context, Intent intent);

        public void onDataAvailable(Context context, Intent intent);
    }

}
