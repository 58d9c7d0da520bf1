/*
 * Gives screens a single object for a measuring device over Bluetooth LE. The constructor binds
 * CCBluetoothService and registers a receiver for its broadcasts, and that receiver passes
 * connection, disconnection and data events on to every registered CardioDeviceListener. connect,
 * disconnect and sendData are forwarded to the bound service, which becomes available
 * asynchronously in onServiceConnected. release must be called exactly once to unregister the
 * receiver and unbind the service, because a second unregisterReceiver or unbindService call
 * throws IllegalArgumentException.
 */
package com.elvitec.android.health.cardiocheck;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.elvitec.android.health.cardiocheck.receiver.CCRyfitBroadcastReceiver;
import com.elvitec.android.health.cardiocheck.service.CCBluetoothService;

import listener.CardioDeviceListener;

import java.util.ArrayList;
import java.util.List;

public class CardioBluetoothManager {

    /**
     * Null until the binding completes and again after the service disconnects; the forwarding
     * methods check it or serviceReady first.
     */
    private CCBluetoothService service;
    private List<CardioDeviceListener> listeners;
    private boolean serviceReady = false;
    private BluetoothAdapter bluetoothAdapter;
    private final static String LOG_TAG = "b";

    private Context context;

    /**
     * Binding and registration only start here, so the service is not usable right after
     * construction, and connect calls made before onServiceConnected are dropped.
     */
    public CardioBluetoothManager(Context context){
        this.context = context;
        listeners = new ArrayList<CardioDeviceListener>();
        Intent gattServiceIntent = new Intent(context, CCBluetoothService.class);
        context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // From Android 13 the receiver for these app-private actions is registered as not
        // exported, so other apps cannot deliver them to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, createIntentFilter());
            }
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice for each event.
     */
    public void addListener(CardioDeviceListener listener){
        listeners.add(listener);
    }

    /**
     * Does nothing until initialize has succeeded in onServiceConnected. The outcome of the
     * attempt arrives later through onConnected or onDisconnected.
     */
    public void connect(BluetoothDevice device) {
        Log.e("dbg","链接执行");
        if(serviceReady) {
            Log.e("dbg,CCBluetoothOpration","链接执行，初始化成功");
            service.connect(device.getAddress());
        }
    }

    /**
     * Only asks the service to disconnect; listeners learn of it through onDisconnected once the
     * GATT callback reports the new state.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnect(){
        if(service != null) {
            service.disconnect();
        }
    }

    /**
     * Matches the actions CCBluetoothService broadcasts; the receiver dispatches only the four
     * GATT actions and drops any other.
     */
    public IntentFilter createIntentFilter(){
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CCBluetoothService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(CCBluetoothService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(CCBluetoothService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(CCBluetoothService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        return intentFilter;
    }

    public void release() {
        context.unregisterReceiver(receiver);
        context.unbindService(serviceConnection);
    }

    /**
     * ArrayList.remove deletes only the first match, so a listener added twice needs two calls.
     */
    public void removeListener(CardioDeviceListener listener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * data is a hex string handed to writeHexString, for example "A501" becomes the bytes A5 and
     * 01. It is dropped while the service is not bound.
     */
    public void sendData(String data) {
        if(service != null) {
            service.writeHexString(data);
        }
    }

    // Code to manage Service lifecycle.
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is the service's in-process LocalBinder, so the cast gives direct access
            // to the service object.
            CardioBluetoothManager.this.service = ((CCBluetoothService.LocalBinder) service).getService();
            if (!CardioBluetoothManager.this.service.initialize()) {
                Log.e(LOG_TAG, "Unable to initialize Bluetooth");
                Log.e("dbg","initialize 返回false，");
            }else {
                // connect checks this flag, so connection requests only take effect from this
                // point on.
                serviceReady = true;
                // Automatically connects to the device upon successful start-up initialization.
                if(bluetoothAdapter != null) {
                    CardioBluetoothManager.this.service.connect(bluetoothAdapter.getAddress());
                }
                Log.e(LOG_TAG,"mBluetoothLeService is okay");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            CardioBluetoothManager.this.service = null;
        }
    };

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.
    // This can be a result of read
    // or notification operations.
    CCRyfitBroadcastReceiver receiver = new CCRyfitBroadcastReceiver(new CCRyfitBroadcastReceiver.GattEventListener() {
        // Listeners are called in registration order on the thread that delivers the broadcast. A
        // listener must not add or remove listeners inside a callback, because the loop over the
        // ArrayList would throw ConcurrentModificationException.
        @Override
        public void onConnected(Context context, Intent intent) {
            for(CardioDeviceListener l : listeners) {
                l.onConnected(context, intent);
            }
        }

        @Override
        public void onDisconnected(Context context, Intent intent) {
            Log.e(LOG_TAG,"断开蓝牙连接");
            for(CardioDeviceListener l : listeners) {
                l.onDisconnected(context, intent);
            }

        }

        @Override
        public void onServicesDiscovered(Context context, Intent intent) {

        }

        @Override
        public void onDataAvailable(Context context, Intent intent) {

            // data is the space-separated hex text built by the service, for example "0A FF ", and
            // uuid names the characteristic it came from.
            final String data = intent.getStringExtra(CCBluetoothService.EXTRA_DATA);
            final String uuid = intent.getStringExtra(CCBluetoothService.EXTRA_BLUETOOTH_UUID);

            // A broadcast whose characteristic value was empty carries no extras, so it is not
            // passed on.
            if (data != null && !data.equals("")) {

                for(CardioDeviceListener l : listeners) {
                    l.onDataReceived(uuid, data);
                }

            }

        }
    });

}
