/*
 * Declares the one-way channel through which bytes are written to the device.
 */
package com.elvitec.android.health.healforse.service;

import java.io.IOException;

/**
 * 与血氧仪的蓝牙通道: 向设备写数据
 */
public interface BluetoothChannel {

    void send(byte[] data) throws IOException;
}
