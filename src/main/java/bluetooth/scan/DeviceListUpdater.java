/*
 * Pushes the scan manager's current device list to its dialog callback, if one is set, while
 * holding the lock on that list object.
 */
package bluetooth.scan;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;

import java.util.List;

import device.manager.BluetoothScanManager;
import device.manager.DeviceScanner;

public class DeviceListUpdater implements Runnable {

    public final BluetoothScanManager owner;

    public DeviceListUpdater(BluetoothScanManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Same lock as the manager's own list updates.
        synchronized (owner.devices) {
            BluetoothScanManager scanController = owner;
            DeviceScanner holder = scanController.dialogCallback;
            // With no callback set the run does nothing, though the lock is still taken and
            // released; false and 0 are passed unchanged on every run.
            if (holder != null) {
                List<BluetoothDeviceNode> devices = scanController.devices;
                holder.updateDevices(devices, false, 0);
            }
        }
    }
}
