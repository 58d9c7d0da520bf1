package device.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/**
 * Searches for watches and bands over Bluetooth LE for the search screen and connects the one the
 * user picks. Found devices (one node per address) go to dialogCallback as the list grows; the
 * search ends after scanPeriod, or when stopped, with onScanFinished.
 */
public class BluetoothScanManager {
    private static final String TAG = "BluetoothScanManager";

    public static BluetoothScanManager instance;

    public DeviceScanner dialogCallback;

    public AddDeviceCallback addDeviceCallback;

    public final List<BluetoothDeviceNode> devices = new ArrayList<>();

    /** Name prefixes of the product searched for; empty shows every named device. */
    public final List<String> nameFilter = new ArrayList<>();

    public String deviceName = "";

    public String deviceAddress = "";

    public boolean scanning;

    public boolean scanEnabled = true;

    public boolean connectEnabled = true;

    public long scanPeriod = 12000;

    public int priority;

    public Object awFileListener;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onDeviceFound(result.getDevice(), result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(0, result);
            }
        }
    };

    public static synchronized BluetoothScanManager getInstance() {
        if (instance == null) {
            instance = new BluetoothScanManager();
        }
        return instance;
    }

    /**
     * Starts a search, keeping what was found before.
     */
    public void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!scanEnabled || adapter == null || !adapter.isEnabled()) {
            Logger.warn(TAG, "startScan bluetooth not available");
            finishScan();
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            finishScan();
            return;
        }
        if (scanning) {
            scanner.stopScan(scanCallback);
        }
        scanning = true;
        scanner.startScan(scanCallback);
        handler.removeCallbacks(stopTask);
        handler.postDelayed(stopTask, scanPeriod);
    }

    /**
     * Clears what was found and starts a new search (the search screen's scan request).
     */
    public void clear() {
        synchronized (devices) {
            devices.clear();
        }
        startScan();
    }

    public void stopScan() {
        handler.removeCallbacks(stopTask);
        if (scanning) {
            scanning = false;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
            finishScan();
        }
    }

    public final void finishScan() {
        DeviceScanner scanner = dialogCallback;
        if (scanner != null) {
            scanner.finish();
        }
    }

    /**
     * A found device joins the list once; only named devices are shown.
     */
    public final void onDeviceFound(BluetoothDevice device, String recordName) {
        String name = device.getName();
        if (TextUtils.isEmpty(name)) {
            name = recordName;
        }
        if (TextUtils.isEmpty(name) || !matchesFilter(name)) {
            return;
        }
        List<BluetoothDeviceNode> copy;
        synchronized (devices) {
            for (BluetoothDeviceNode node : devices) {
                if (device.getAddress().equalsIgnoreCase(node.getAddress())) {
                    return;
                }
            }
            BluetoothDeviceNode node = new BluetoothDeviceNode();
            node.setDevice(device);
            node.name = name;
            node.address = device.getAddress();
            node.setType(device.getType());
            node.timestamp = System.currentTimeMillis();
            devices.add(node);
            copy = new ArrayList<>(devices);
        }
        Logger.info(TAG, "found device ", name);
        DeviceScanner scanner = dialogCallback;
        if (scanner != null) {
            scanner.updateDevices(copy, false, 0);
        }
    }

    public final boolean matchesFilter(String name) {
        synchronized (nameFilter) {
            if (nameFilter.isEmpty()) {
                return true;
            }
            for (String prefix : nameFilter) {
                if (name.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The search looks for the product with these name prefixes only.
     */
    public void setNameFilter(List<String> prefixes) {
        synchronized (nameFilter) {
            nameFilter.clear();
            nameFilter.addAll(prefixes);
        }
    }

    public void setScanEnabled(boolean enabled) {
        this.scanEnabled = enabled;
    }

    public void setConnectEnabled(boolean enabled, Object reserved) {
        this.connectEnabled = enabled;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void resetState() {
        deviceName = "";
        deviceAddress = "";
    }

    public void setPriority(long value, int priority) {
        this.priority = priority;
    }

    /**
     * The user picked the found device at this index: the search stops and the device is
     * connected. The pairing screen hears the outcome from the connection broadcast.
     */
    public void selectDevice(long index) {
        BluetoothDeviceNode node;
        synchronized (devices) {
            if (index < 0 || index >= devices.size()) {
                Logger.warn(TAG, "no found device at ", index);
                return;
            }
            node = devices.get((int) index);
        }
        stopScan();
        deviceName = node.getName();
        deviceAddress = node.getAddress();
        if (!connectEnabled) {
            return;
        }
        DeviceManager.getInstance().connectDevice(1, deviceName, 0, deviceAddress);
    }

    /**
     * The user's answer for a device that another phone uses: 1 connects it here, 0 lets it go.
     */
    public void setDeviceState(String identify, int state) {
        DeviceManager manager = DeviceManager.getInstance();
        DeviceInfo info = manager.getDeviceInfo(identify);
        if (info == null) {
            return;
        }
        if (state == 1) {
            manager.connectDevice(info.getDeviceBTType(), info.getDeviceName(), info.getProductType(), identify);
        } else {
            manager.disconnect(info);
        }
    }

    /**
     * Switches the phone's Bluetooth on or off.
     */
    public void setBluetoothSwitch(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (on) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public void registerAwFileListener(Object listener) {
        this.awFileListener = listener;
    }

    /**
     * Files go to Android Wear watches only, which this phone side does not link.
     */
    public void sendFile(String filePath) {
        Logger.warn(TAG, "sendFile not supported for this device");
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        stopScan();
        dialogCallback = null;
    }
}
