/*
 * Opens classic Bluetooth RFCOMM client sockets lazily inside an RxJava Single, so nothing happens
 * until subscription and each subscription creates and connects a new socket.
 */
package com.dortano.multicriteriasdk.obscure;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

import io.reactivex.Single;

/**
 * 经典蓝牙连接：以 RFCOMM 客户端方式连接设备
 */
public class BluetoothHelper {
    public final BluetoothAdapter adapter;

    public BluetoothHelper(Context context) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, so check this before touching
     * adapter.
     */
    public boolean isAvailable() {
        return adapter != null;
    }

    public Single<BluetoothSocket> connect(BluetoothDevice device, UUID uuid) {
        return Single.fromCallable(() -> {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks, so the Single should be subscribed off the main thread.
            try {
                socket.connect();
            } catch (IOException e) {
                // On failure the socket is closed before the IOException is rethrown, so the
                // subscriber gets onError without a half-open socket.
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            // On success the subscriber owns the connected socket and must close it.
            return socket;
        });
    }
}
