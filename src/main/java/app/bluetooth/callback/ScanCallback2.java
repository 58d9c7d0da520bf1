/*
 * Receives each scanned BLE device with its signal strength (RSSI) and raw advertisement record.
 */
package app.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

/**
 * @描述 : ble扫描回调
 */
public interface ScanCallback2 {
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
}
