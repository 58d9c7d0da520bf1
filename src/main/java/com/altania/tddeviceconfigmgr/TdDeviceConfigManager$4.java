package com.altania.tddeviceconfigmgr;

import android.bluetooth.BluetoothDevice;
import android.os.RemoteException;

import device.config.DeviceConfigManager;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tdservicesmgr.IBTDeviceDiscoverAidlCallback;

import log.Logger;
import app.base.ResultCallback2;

import java.util.List;

public class TdDeviceConfigManager$4 extends IBTDeviceDiscoverAidlCallback.Stub {
    public final DeviceConfigManager this$0;
    public final ResultCallback2 val$baseResponseCallback;
    public final String val$bleBcKey;
    public final List val$scanFilters;

    public TdDeviceConfigManager$4(DeviceConfigManager this$0, List list, String str, ResultCallback2 resultCallback2) {
        this.this$0 = this$0;
        this.val$scanFilters = list;
        this.val$bleBcKey = str;
        this.val$baseResponseCallback = resultCallback2;
    }

    @Override
    public void onDeviceDiscovered(BluetoothDeviceNode btDeviceNode, int rssi, byte[] scanRecord) throws RemoteException {
        // A missing node or missing device is logged and dropped, so nothing is forwarded for that
        // scan result.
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
        // A null or empty filter list lets every device through. Otherwise only devices whose
        // address is in the list are forwarded. Matching uses the address, but it is the device
        // name that gets forwarded.
        if (this.val$scanFilters != null && this.val$scanFilters.size() > 0) {
            if (this.val$scanFilters.contains(btDevice.getAddress())) {
                DeviceConfigManager.callHandleScanRecord(this.this$0, deviceName, scanRecord, this.val$bleBcKey, this.val$baseResponseCallback);
            }
        } else {
            DeviceConfigManager.callHandleScanRecord(this.this$0, deviceName, scanRecord, this.val$bleBcKey, this.val$baseResponseCallback);
        }
    }
}
