/*
 * Wraps the adapter's discovery controls and turns the system's ACTION_FOUND broadcasts into an
 * RxJava Observable of devices. startDiscovery and discoverDevices are separate, so a caller
 * subscribes to discoverDevices and then starts discovery; devices found before subscribing are
 * not replayed. Each subscription registers its own receiver and removes it on disposal.
 */
package com.dortano.multicriteriasdk.obscure;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.Observable;

/**
 * 经典蓝牙搜索：把系统的 ACTION_FOUND 广播转为设备流
 */
public class ClassicBluetoothScanner {
    private final Context context;
    private final BluetoothAdapter adapter;

    public ClassicBluetoothScanner(Context context) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * All three methods return false instead of throwing when the hardware has no Bluetooth
     * adapter.
     */
    public boolean startDiscovery() {
        return adapter != null && adapter.startDiscovery();
    }

    public boolean isDiscovering() {
        return adapter != null && adapter.isDiscovering();
    }

    public boolean cancelDiscovery() {
        return adapter != null && adapter.cancelDiscovery();
    }

    /**
     * 搜索到的设备；取消订阅时注销广播
     */
    public Observable<BluetoothDevice> discoverDevices() {
        return Observable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Broadcasts without a device extra are dropped, so subscribers see only
                    // non-null devices; repeats of the same device are not filtered.
                    if (device != null) {
                        emitter.onNext(device);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            // The stream never completes on its own, so the subscriber must dispose it, and
            // disposing unregisters the receiver.
            emitter.setCancellable(() -> context.unregisterReceiver(receiver));
        });
    }
}
