/*
 * Turns Android BLE scan results into BluetoothDeviceNode objects and hands them to a
 * DiscoveryListener. Single and batch results both go through handleScanResult, which drops a
 * result when there is no listener or no device. When the device reports no name, it takes the
 * name from the raw scan record. It then forwards the node, the RSSI and the raw record bytes.
 */
package app.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;

import java.util.List;

import app.common.CommonUtil;
import app.text.CommandHelper;
import log.Logger;
import wear.core.bluetooth.discovery.DiscoveryListener;

/**
 * Corresponding control scheme device can call back class through scanning.
 */
public class BleScanCallback extends ScanCallback {
    /**
     * Stays null when the constructor receives null, and then every scan result is ignored.
     */
    public DiscoveryListener listener = null;

    public BleScanCallback(DiscoveryListener listener) {
        super();
        if (listener != null) {
            this.listener = listener;
        }
    }

    public final void handleScanResult(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
        if ((listener == null) || (null == device)) {
            return;
        }
        Logger.info("LeScanCallback", CommandHelper.newBuilder("onLeScan found device:").append(device.getName())
            .toString());
        BluetoothDeviceNode bluetoothDeviceNode = new BluetoothDeviceNode();
        String name = device.getName();
        if (name == null) {
            // Only a device without a name, and only on Lollipop or later, gets a name parsed from
            // the raw advertisement bytes. Otherwise the node's name is not assigned here.
            if (CommonUtil.isAndroidLollipopOrLater()) {
                byte[] record = null;
                if (scanRecord != null) {
                    // When the scan record is missing, record stays null and that null is what the
                    // parser receives.
                    record = scanRecord.getBytes();
                }
                bluetoothDeviceNode.name = ScanRecordParser.getInstance().parse(record).name;
                Logger.info("LeScanCallback", CommandHelper.newBuilder("onLeScan found node :").append(bluetoothDeviceNode.getName())
                    .toString());
            }
        }

        bluetoothDeviceNode.setDevice(device);
        // The raw record bytes are forwarded too, or null when there is no scan record.
        listener.onDeviceDiscovered(bluetoothDeviceNode, rssi, scanRecord != null ? scanRecord.getBytes() : null);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
        Logger.info("LeScanCallback", "onBatchScanResults");
        for (ScanResult result : results) {
            // Null entries are skipped; each other result is handled exactly as a single result
            // would be.
            if (result != null) {
                handleScanResult(result.getDevice(), result.getRssi(), result.getScanRecord());
            }
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        // A failed scan is only logged; the listener is not told.
        Logger.error("LeScanCallback", CommandHelper.concatWithInt("onScanFailed:", errorCode));
        super.onScanFailed(errorCode);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        handleScanResult(result.getDevice(), result.getRssi(), result.getScanRecord());
    }

}
