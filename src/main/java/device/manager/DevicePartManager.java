package device.manager;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the connected devices of a device list; holds the scan manager of its own connection.
 */
public class DevicePartManager {
    public static DevicePartManager instance;

    public Object connection;

    public BluetoothScanManager scanManager;

    public static synchronized DevicePartManager getInstance() {
        if (instance == null) {
            instance = new DevicePartManager();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * The indexes of the devices in connect state 2.
     */
    public List<Integer> getConnectedDeviceIndexes(List deviceList) {
        List<Integer> indexes = new ArrayList<>();
        if (deviceList == null) {
            return indexes;
        }
        for (int i = 0; i < deviceList.size(); i++) {
            Object item = deviceList.get(i);
            if (item instanceof DeviceInfo && ((DeviceInfo) item).getDeviceConnectState() == 2) {
                indexes.add(i);
            }
        }
        return indexes;
    }
}
