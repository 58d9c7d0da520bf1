/*
 * Receives Bluetooth scan results through an AIDL callback and forwards usable ones to
 * DeviceConfigManager.callHandleScanRecord, along with the stored manager, broadcast key and
 * result callback. A result is dropped when its device node or BluetoothDevice is null. When an
 * address filter list is set, only devices whose address is in that list are forwarded.
 */
package com.altania.tddeviceconfigmgr;

import android.bluetooth.BluetoothDevice;
import android.os.RemoteException;

import device.config.DeviceConfigManager;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tdservicesmgr.IBTDeviceDiscoverAidlCallback;

import log.Logger;
import app.base.ResultCallback2;

import java.util.List;

public class BleScanDiscoverCallback extends IBTDeviceDiscoverAidlCallback.Stub {
    public final DeviceConfigManager configManager;
    public final ResultCallback2 resultCallback;
    public final String bleBcKey;
    public final List scanFilters;

    public BleScanDiscoverCallback(DeviceConfigManager configManager, List scanFilters, String bleBcKey, ResultCallback2 resultCallback) {
        this.configManager = configManager;
        this.scanFilters = scanFilters;
        this.bleBcKey = bleBcKey;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onDeviceDiscovered(BluetoothDeviceNode btDeviceNode, int rssi, byte[] scanRecord) throws RemoteException {
        if (btDeviceNode == null) {
            Logger.error("TdDeviceConfigManager", "mDiscoverBleDeviceCallback onDeviceDiscovered btDeviceNode is null");
            return;
        }
        BluetoothDevice btDevice = btDeviceNode.getDevice();
        if (btDevice == null) {
            Logger.error("TdDeviceConfigManager", "mDiscoverBleDeviceCallback onDeviceDiscovered btDevice is null");
            return;
        }
        String deviceName = btDevice.getName();
        // A null or empty filter list means every device passes. Otherwise contains matches the
        // list against the address string by equality, so a device whose address is absent is
        // ignored silently.
        if (this.scanFilters != null && this.scanFilters.size() > 0) {
            if (this.scanFilters.contains(btDevice.getAddress())) {
                DeviceConfigManager.callHandleScanRecord(this.configManager, deviceName, scanRecord, this.bleBcKey, this.resultCallback);
            }
        } else {
            DeviceConfigManager.callHandleScanRecord(this.configManager, deviceName, scanRecord, this.bleBcKey, this.resultCallback);
        }
    }
}
