/*
 * Callback handed to BleScanner by MulticriteriaSdkManager.startScan, with hooks for start,
 * connection and bytes received per device.
 */
package app.multicriteria;

import android.bluetooth.BluetoothDevice;

public interface BoothCallback {

    void onStart();

    void onConnected(BluetoothDevice device);

    void onDataReceived(BluetoothDevice device, byte[] bytes);
}
