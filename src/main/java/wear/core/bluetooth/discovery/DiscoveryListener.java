package wear.core.bluetooth.discovery;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;

/**
 * Hears a Bluetooth discovery or scan: each device found, and its end.
 */
public interface DiscoveryListener {
    void onDeviceDiscovered(BluetoothDeviceNode device, int rssi, byte[] scanRecord);

    void onDeviceDiscoveryCanceled();

    void onDeviceDiscoveryFinished();
}
