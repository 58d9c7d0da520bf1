/*
 * Maps each of the four GATT actions broadcast by CCBluetoothService to the matching method of a
 * single GattEventListener, passing the context and intent through unchanged; intents with any
 * other action are ignored.
 */
package com.elvitec.android.health.cardiocheck.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvitec.android.health.cardiocheck.service.CCBluetoothService;

public class CCRyfitBroadcastReceiver extends BroadcastReceiver{

    /**
     * Must be non-null, because onReceive calls it without a check for every matching action.
     */
    private GattEventListener listener;

    public CCRyfitBroadcastReceiver(GattEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        if (CCBluetoothService.ACTION_GATT_CONNECTED.equals(action)) {
            listener.onConnected(context, intent);

        }
        else if (CCBluetoothService.ACTION_GATT_DISCONNECTED.equals(action)) {
            listener.onDisconnected(context, intent);

        }
        else if (CCBluetoothService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
            listener.onServicesDiscovered(context, intent);

        }
        else if (CCBluetoothService.ACTION_DATA_AVAILABLE.equals(action)) {
            listener.onDataAvailable(context, intent);

        }

    }

    /**
     * Callbacks for the service's GATT broadcasts. Each receives the whole intent, so the
     * implementation reads extras such as the data string itself.
     */
    public interface GattEventListener {

        void onConnected(Context context, Intent intent);

        void onDisconnected(Context context, Intent intent);

        void onServicesDiscovered(Context context, Intent intent);

        void onDataAvailable(Context context, Intent intent);

    }

}
