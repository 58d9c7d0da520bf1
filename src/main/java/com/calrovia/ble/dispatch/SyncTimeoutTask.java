/*
 * Fires when a device's history sync has received nothing for TransferManager's timeout: it
 * removes the device's pending-task entry and reports END at 100 percent, which notifySyncState
 * ignores unless the device is still in START or SYNCING.
 */
package com.calrovia.ble.dispatch;

import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.bean.constant.DataSyncingState;

class SyncTimeoutTask implements Runnable  {

    final TransferManager syncer;
    private String macAddress;
    private ReceiveDataCallback callback;

    public SyncTimeoutTask(TransferManager syncer, String macAddress, ReceiveDataCallback callback) {
        this.syncer = syncer;
        this.macAddress = macAddress;
        this.callback = callback;
    }

    @Override
    public void run() {
         SyncTimeoutTask task= (SyncTimeoutTask)syncer.timeoutTasks.get(macAddress);
        if(task!=null) {
            syncer.timeoutTasks.remove(macAddress);
        }
        syncer.notifySyncState(callback,macAddress, DataSyncingState.END,100);
    }

}
