package bluetooth.scan;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;

import java.util.List;

import app.wear.DeviceScanner;
import bluetooth.holder.BluetoothDeviceHolder;

public class DeviceListUpdater implements Runnable {

    public final ScanController owner;

    public DeviceListUpdater(ScanController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The lock is static, so updates for every controller run one at a time.
        synchronized (ScanController.lock) {
            ScanController scanController = owner;
            BluetoothDeviceHolder holder = scanController.holder;
            // Without a holder the device list is left as it is.
            if (holder != null) {
                List<BluetoothDeviceNode> devices = scanController.devices;
                DeviceScanner scanner;
                try {
                    scanner = (DeviceScanner) holder;
                } catch (Throwable th) {
                    throw new IllegalMonitorStateException();
                }
                scanner.updateDevices(devices, false, 0);
            }
        }
    }
}
