/*
 * Adapter that forwards Isender send calls to a BluetoothChannel; once close() clears the
 * reference, or if null was passed in, send discards data without error.
 */
package com.elvitec.android.health.healforse.service;

import com.creative.base.Isender;

import java.io.IOException;

public class DeviceDataSink implements Isender {

    private BluetoothChannel bluetoothChannel;

    public DeviceDataSink(BluetoothChannel bluetoothChannel) {
        this.bluetoothChannel = bluetoothChannel;
    }

    @Override
    public void send(byte[] data) throws IOException {
        if (null != bluetoothChannel) {
            bluetoothChannel.send(data);
        }
    }

    @Override
    public void close() {
        bluetoothChannel = null;
    }
}
