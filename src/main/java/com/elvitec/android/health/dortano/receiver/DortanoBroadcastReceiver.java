/*
 * Turns broadcasts from BluetoothService into calls on one GattEventListener, chosen by matching
 * the intent's action against the service's four action constants. The receiver keeps no state
 * besides that listener, so the listener passed in decides what each connection, discovery or data
 * event does.
 */
package com.elvitec.android.health.dortano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvitec.android.health.dortano.service.BluetoothService;
import com.orhanobut.logger.Logger;

public class DortanoBroadcastReceiver extends BroadcastReceiver {

    /**
     * Callbacks get the original context and intent, so a data event can read the EXTRA_DATA and
     * EXTRA_BLUETOOTH_UUID extras itself.
     */
    public interface GattEventListener {
        void actionGattConnected(final Context context, final Intent intent);

        void actionGattDisconnected(final Context context, final Intent intent);

        void actionDataAvailable(final Context context, final Intent intent);

        void actionServicesDiscovered(final Context context, final Intent intent);
    }

    private GattEventListener listener;


    public DortanoBroadcastReceiver(GattEventListener gattEventListener) {
        listener = gattEventListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connection and discovery broadcasts, and empty characteristic values, carry no
        // EXTRA_DATA, so those log as "null".
        Logger.i(intent.getStringExtra(BluetoothService.EXTRA_DATA) == null ? "null"
                : intent.getStringExtra(BluetoothService.EXTRA_DATA));
        final String action = intent.getAction();
        // An action matching none of the four constants reaches no branch and is ignored.
        if (BluetoothService.ACTION_GATT_CONNECTED.equals(action)) {
            listener.actionGattConnected(context, intent);

        } else if (BluetoothService.ACTION_GATT_DISCONNECTED.equals(action)) {
            // gatt disconnect
            listener.actionGattDisconnected(context, intent);

        } else if (BluetoothService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            // gatt services discovered
            listener.actionServicesDiscovered(context, intent);

        } else if (BluetoothService.ACTION_DATA_AVAILABLE.equals(action)) {
            // receive data
            listener.actionDataAvailable(context, intent);
        }
    }


}
