/*
 * Runs scan commands and results on the given looper, matching msg.arg1 against ScanManager's
 * codes for start, stop, result, failure and no response. It reads and writes ScanManager's shared
 * fields: the scan mode, the sync scan state, scanCount and the list of addresses seen in the
 * current scan, which start and stop both reset. Failure and no-response messages restart the scan
 * through ScanManager, but only on some attempts.
 */
package com.calrovia.ble.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.bean.constant.ScanMode;
import com.calrovia.ble.bluetooth.BluetoothScanner;
import com.calrovia.ble.core.log.model.LogMessageType;

import java.util.ArrayList;

class ScanHandler extends Handler {

    final ScanManager scanner;

    public ScanHandler(ScanManager scanner, Looper looper) {

        super(looper);
        this.scanner = scanner;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg == null) {
            return;
        }

        if (msg.arg1 == scanner.startCode) { // start scan

            // Only starts in sync mode count toward scanCount, which the failure and no-response
            // branches test.
            if (ScanMode.SCAN_FOR_SYNC == scanner.scanMode) {
                if (scanner.syncScanState == 0) {
                    scanner.syncScanState = 1;
                }
                scanner.scanCount++;
            }

            scanner.scanAddresses = new ArrayList();

            // A running scan is stopped before the queue is cleared and the new scan begins, so
            // the old scan is ended before the new one starts.
            if (BluetoothScanner.getInstance().isScanning()) {
                BluetoothScanner.getInstance().stopScan();
            }

            scanner.clearDeviceQueue();

            scanner.scanStarted = true;
            scanner.updateScanState();

            BluetoothScanner.getInstance().startScan(scanner.scanCallback);

        } else if (msg.arg1 == scanner.stopCode) { // stop scan
            scanner.scanAddresses = new ArrayList();
            scanner.clearDeviceQueue();
            BluetoothScanner.getInstance().stopScan();

        } else if (msg.arg1 == scanner.resultCode) { // scan result

            if (msg.obj != null) {

                BleScanResults scanResults = (BleScanResults) msg.obj;
                if (scanResults.getDevice() == null || scanResults.getDevice().getAddress() == null) {
                    return;
                }
                scanResults.setName(scanResults.getDevice().getName());
                scanResults.setAddress(scanResults.getDevice().getAddress());

                // In upgrade mode, results go only to the listener and skip both the address list
                // and handleScanResult.
                if (ScanMode.SCAN_FOR_UPGRADE == scanner.scanMode) {
                    if (scanner.scanListener != null) {
                        scanner.scanListener.onScanResults(scanResults);
                    }
                    return;

                } else if (scanner.scanAddresses != null && !scanner.scanAddresses.contains(scanResults.getAddress())) {
                    scanner.scanAddresses.add(scanResults.getAddress()); // add scan devices cache
                }

                scanner.handleScanResult(scanResults);

                return;

            }
            return;
        } else if (msg.arg1 == scanner.failureCode) { // scan failure

            // Restarts only on a positive even count: a failure at scanCount 2 restarts the scan,
            // while at 1 or 3 it is ignored.
            if (scanner.scanCount <= 0 || scanner.scanCount % 2 != 0) {
                return;
            }

            String errorMessage = "failed to start scan has exception...." + scanner.scanCount;
            scanner.printLogMessage(scanner.getGeneralLogInfo(null, errorMessage, LogMessageType.Warning_Message, null, true));

            scanner.restartScan();

        } else if (msg.arg1 == scanner.noResponseCode) { // no scan response

            // Restarts after silence only when a listener is set, no address was seen in this
            // scan, scanning is available, and scanCount is positive and even.
            if (scanner.scanListener == null || scanner.scanAddresses.size() > 0 || !scanner.isScanAvailable()) {
                return;
            }
            if (scanner.scanCount <= 0 || scanner.scanCount % 2 != 0) {
                return;
            }
            String errorMessage = "no scan response=" + scanner.scanCount;
            scanner.printLogMessage(scanner.getGeneralLogInfo(null, errorMessage, LogMessageType.Scan_Message, null, true));

            scanner.restartScan();
        }

    }

}
