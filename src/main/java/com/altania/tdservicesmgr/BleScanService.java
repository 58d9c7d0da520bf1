/*
 * Bound Android service that runs a Bluetooth LE scan on behalf of clients in other processes. A
 * client calls startBleScan on the binder with MAC filters, a scan mode and a discovery callback;
 * the service stores that callback in discoverCallback, wraps discoverListener in a new
 * BleScanCallback and starts the scanner, trying up to three times. discoverListener forwards each
 * discovered device to whatever callback is current. stopBleScan stops the scanner and drops the
 * client callback, and onDestroy calls it once any scan has been started.
 */
package com.altania.tdservicesmgr;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtil;
import wear.core.bluetooth.discovery.DiscoveryListener;
import log.Logger;
import app.util.BleScanCallback;

public class BleScanService extends Service {
    private final String TAG = "BleScanService";

    public BleScanHelper scanHelper = null;
    /**
     * Created anew for each scan start and must be the same object later passed to stopScan; it is
     * never set back to null.
     */
    public BleScanCallback scanCallback = null;
    public BluetoothAdapter bluetoothAdapter = null;

    /**
     * Client callback for the current scan; stopBleScan sets it to null so later results are no
     * longer forwarded.
     */
    public IBTDeviceDiscoverAidlCallback discoverCallback = null;

    /**
     * One binder instance is returned to every client, so all clients share one discoverCallback
     * and a new startBleScan replaces the previous client's callback.
     */
    public MyBleDiscoverBinder binder = new MyBleDiscoverBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "BleScanService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanCallback != null) {
            binder.stopBleScan();
        }
        if (discoverCallback != null) {
            discoverCallback = null;
        }
        Logger.i(TAG, "BleScanService onDestroy");
    }

    public class MyBleDiscoverBinder extends IBleScanAidlCallback.Stub {
        public MyBleDiscoverBinder() {
        }

        @Override
        public void startBleScan(List<String> macAddress, int scanMode, IBTDeviceDiscoverAidlCallback callback) {
            Logger.i(TAG, "BleScanService MyBleDiscoverBinder startBleScan");
            // Stopping first also clears discoverCallback, which is why the new callback is
            // assigned only after this call.
            if (scanCallback != null) {
                stopBleScan();
            }
            discoverCallback = callback;
            // Passes the service-wide discoverListener rather than the client callback, so results
            // reach the client through discoverCallback.
            startScanWithRetry(macAddress, scanMode, discoverListener);
        }

        @Override
        public void stopBleScan() {
            // The adapter is still null here if no scan has been started yet.
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            Logger.i(TAG, "Start to stopLeScan.");
            // stopScan is attempted only while the adapter is on; with Bluetooth off the scanner
            // is left untouched.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                try {
                    BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                    if (bluetoothLeScanner != null) {
                        bluetoothLeScanner.stopScan(scanCallback);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "unknow Exception");
                }
            }

            if (discoverCallback != null) {
                discoverCallback = null;
            }
        }
    }

    public DiscoveryListener discoverListener = new DiscoveryListener() {
        @Override
        public void onDeviceDiscovered(BluetoothDeviceNode device, int rssi, byte[] scanRecord) {
            // Reads the field once into a local, so a stopBleScan that nulls it between the check
            // and the call cannot cause a NullPointerException.
            IBTDeviceDiscoverAidlCallback callback = discoverCallback;
            if (callback != null) {
                try {
                    // A RemoteException, such as from a dead client process, is only logged and
                    // the scan keeps running.
                    callback.onDeviceDiscovered(device, rssi, scanRecord);
                } catch (RemoteException remoteException) {
                    Logger.e(TAG, "BleScanService IBTDeviceDiscoverCallback RemoteException");
                }
            }
        }

        // Finish and cancel events are not forwarded; clients only hear about discovered devices.
        @Override
        public void onDeviceDiscoveryFinished() {
        }

        @Override
        public void onDeviceDiscoveryCanceled() {
        }
    };

    /**
     * Fetches the adapter, cancels any classic discovery, then calls doStartScan at most three
     * times, stopping early on success or as soon as Bluetooth is not fully on; a caught
     * NullPointerException or IllegalStateException counts as a failed try.
     */
    public final void startScanWithRetry(List<String> macAddress, int scanMode, DiscoveryListener discoveryListener) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Logger.e(TAG, "adapter is null");
            return;
        }
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        boolean startScanIsSuccess = false;
        // A fresh callback per start, so a later stopScan targets this scan's callback.
        scanCallback = new BleScanCallback(discoveryListener);
        int startScanTimes = 0;
        // Try to start the scan up to three times while the adapter stays on
        while (startScanTimes < 3 && bluetoothAdapter != null) {
            // Leaving here returns with no scan running and nothing reported to the client.
            if (!bluetoothAdapter.isEnabled() || bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                break;
            }
            try {
                startScanIsSuccess = doStartScan(macAddress, scanMode);
            } catch (NullPointerException e) {
                startScanIsSuccess = false;
                Logger.i(TAG, "exception now version is" + Build.VERSION.SDK_INT);
            } catch (IllegalStateException ie) {
                startScanIsSuccess = false;
                Logger.i(TAG, "IllegalStateException now version is" + Build.VERSION.SDK_INT);
            }

            // doStartScan returns true whenever it does not throw, so a retry follows only a
            // caught exception; for example, an IllegalStateException on the first try leads to a
            // second, and three throws end the loop with no scan.
            if (startScanIsSuccess) {
                break;
            }

            startScanTimes++;
        }
    }

    /**
     * Requires bluetoothAdapter to be non-null and scanCallback already set by startScanWithRetry.
     */
    public final boolean doStartScan(List<String> mScanFilter, int scanMode) {
        Logger.e(TAG, "startBleScan entry");
        int scanMod = scanMode;
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        List<ScanFilter> filters = new ArrayList<ScanFilter>();
        ScanFilter scanFilter;
        if (mScanFilter != null && mScanFilter.size() > 0) {
            for (String mac : mScanFilter) {
                // Entries rejected by isMacAddress are skipped; Android's address check accepts
                // only upper-case hex, hence toUpperCase before setDeviceAddress.
                if (CommonUtil.isMacAddress(mac)) {
                    String newMac = mac.toUpperCase();
                    scanFilter = new ScanFilter.Builder().setDeviceAddress(newMac).build();
                    filters.add(scanFilter);
                }
            }
        } else {
            // With no addresses given, one empty filter is used, which matches every device.
            scanFilter = new ScanFilter.Builder().build();
            filters.add(scanFilter);
            Logger.i(TAG, "startBleScan scanFilter null");
        }

        // A null scanner starts nothing, yet true is still returned, so no retry happens.
        if (bluetoothLeScanner != null) {
            // scanMode is passed through unchecked; ScanSettings.Builder throws
            // IllegalArgumentException for an unknown mode, which startScanWithRetry does not
            // catch.
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(scanMod)
                    .build();
            bluetoothLeScanner.startScan(filters, settings, scanCallback);
            Logger.i(TAG, "startBleScan start");
        }
        return true;
    }
}
