package com.elvitec.android.health.healforse.service;

import com.creative.base.l_2;

import java.io.IOException;

public class DeviceDataSink implements l_2 {

    private BluetoothChannel bluetoothChannel;

    public DeviceDataSink(BluetoothChannel bluetoothChannel) {
        this.bluetoothChannel = bluetoothChannel;
    }

    @Override
    public void a(byte[] data) throws IOException {
        if (null != bluetoothChannel) {
            bluetoothChannel.send(data);
        }
    }

    @Override
    public void close() {
        bluetoothChannel = null;
    }
}
