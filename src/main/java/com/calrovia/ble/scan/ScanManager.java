/*
 * Process-wide singleton that turns scan commands and each LE scan result into Messages for
 * ScanHandler on the main looper. They are handled on that one thread, in the order sent. Results
 * reach the listener through handleScanResult, which skips addresses already in deviceQueue.
 * clearDeviceQueue and resetDeviceState decide when an address may be reported again.
 * parseDeviceType separately maps 16-bit service UUIDs in raw advertising data to a DeviceType.
 */
package com.calrovia.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.ScanMode;
import com.calrovia.ble.core.log.model.LogMessageType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 扫描管理：命令与结果都经 ScanHandler 在主线程处理，同一次扫描中每个地址只交给监听者一次
 */
public class ScanManager extends ScanConstants {

    /**
     * 设备广播的 16 位服务 UUID 决定设备类型
     */
    public static final int SERVICE_WEIGHT_SCALE = 0x181D;
    public static final int SERVICE_FAT_SCALE = 0x181B;
    public static final int SERVICE_PEDOMETER = 0xA500;

    public interface ScanListener {
        void onScanResults(BleScanResults scanResults);
    }

    /**
     * Eager singleton returned by getInstance.
     */
    private static final ScanManager instance = new ScanManager();

    /**
     * Bound to the main looper, so every code sent through sendCode is handled there.
     */
    final ScanHandler scanHandler = new ScanHandler(this, Looper.getMainLooper());

    ScanMode scanMode = ScanMode.SCAN_FOR_SEARCH;
    int syncScanState;
    int scanCount;
    boolean scanStarted;
    List scanAddresses = new ArrayList();
    ScanListener scanListener;

    /**
     * 已交给监听者的地址
     */
    private final Set<String> deviceQueue = new HashSet<>();

    /**
     * Runs for each advertisement and only packages the device, signal strength and raw record,
     * leaving all handling to the main thread.
     */
    final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BleScanResults results = new BleScanResults();
            results.setDevice(device);
            results.setRssi(rssi);
            results.setScanRecord(scanRecord);
            sendCode(resultCode, results);
        }
    };

    public static ScanManager getInstance() {
        return instance;
    }

    /**
     * arg1 carries the command or result code; obj carries the optional payload.
     */
    private void sendCode(int code, Object obj) {
        Message msg = scanHandler.obtainMessage();
        msg.arg1 = code;
        msg.obj = obj;
        scanHandler.sendMessage(msg);
    }

    /**
     * Mode and listener are stored before the start message is queued, so both are in place when
     * it is handled.
     */
    public void startScan(ScanMode mode, ScanListener listener) {
        scanMode = mode;
        scanListener = listener;
        sendCode(startCode, null);
    }

    /**
     * The listener is cleared at once, so results already queued are dropped when handleScanResult
     * runs.
     */
    public void stopScan() {
        scanStarted = false;
        scanListener = null;
        sendCode(stopCode, null);
    }

    /**
     * The handler processes messages in sending order, so the stop runs before the start.
     */
    void restartScan() {
        sendCode(stopCode, null);
        sendCode(startCode, null);
    }

    boolean isScanAvailable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    void clearDeviceQueue() {
        deviceQueue.clear();
    }

    /**
     * 让该设备在本次扫描中可以再次被报告
     */
    public void resetDeviceState(String macAddress) {
        deviceQueue.remove(macAddress);
    }

    void updateScanState() {
        printLogMessage(getGeneralLogInfo(null, "scan started=" + scanStarted + "; mode=" + scanMode + "; count=" + scanCount, LogMessageType.Scan_Message, null, false));
    }

    void handleScanResult(BleScanResults scanResults) {
        // Set.add returns false for an address already reported, so one call both tests and
        // records it. With no listener, the result is dropped and not recorded.
        if (scanListener == null || !deviceQueue.add(scanResults.getAddress())) {
            return;
        }
        scanListener.onScanResults(scanResults);
    }

    /**
     * 从广播数据的 16 位服务 UUID 列表（AD 类型 0x02 / 0x03）得到设备类型，没有已知服务时为 null
     */
    public static DeviceType parseDeviceType(byte[] scanRecord) {
        // i points at the length byte of each AD structure; the type is at i+1 and the data runs
        // from i+2 to i+length. For example {0x03, 0x03, 0x1D, 0x18} has length 3 and type 0x03,
        // and its one UUID reads as 0x181D, returning WEIGHT_SCALE.
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            // A zero length marks the padding after the last structure; a structure reaching past
            // the end of the array stops parsing.
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            if (type == 0x02 || type == 0x03) {
                // UUIDs are read as little-endian byte pairs (low byte first); an odd trailing
                // byte in a structure is skipped.
                for (int j = i + 2; j + 1 <= i + length; j += 2) {
                    int uuid = (scanRecord[j] & 0xFF) | ((scanRecord[j + 1] & 0xFF) << 8);
                    if (uuid == SERVICE_WEIGHT_SCALE) {
                        return DeviceType.WEIGHT_SCALE;
                    } else if (uuid == SERVICE_FAT_SCALE) {
                        return DeviceType.FAT_SCALE;
                    } else if (uuid == SERVICE_PEDOMETER) {
                        return DeviceType.PEDOMETER;
                    }
                }
            }
            // Skips the length byte plus length bytes to reach the next structure.
            i += length + 1;
        }
        return null;
    }
}
