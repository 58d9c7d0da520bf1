/*
 * Runnable that updates the manager's set of caller-service devices for a batch of device keys.
 * For CALL_SERVICE it records each key's MAC address; for ALL it clears that set and turns on data
 * syncing for each key's DataSyncProtocolHandler, logging keys whose handler is missing or of
 * another kind. Any other service type, or ALL while the set is empty, changes nothing.
 */
package com.calrovia.ble.dispatch;

import com.calrovia.ble.bean.constant.GattServiceType;
import com.calrovia.ble.core.log.model.LogMessageType;
import com.calrovia.ble.protocol.gatt.ProtocolHandler;
import com.calrovia.ble.protocol.gatt.handler.DataSyncProtocolHandler;
import com.calrovia.ble.util.DeviceKeyUtils;

import java.util.Iterator;
import java.util.List;

class TransferTask implements Runnable {

    final DataDispatchManager manager;

    final GattServiceType serviceType;

    final List keys;

    TransferTask(DataDispatchManager manager, GattServiceType serviceType, List keys) {

        this.manager = manager;
        this.serviceType = serviceType;
        this.keys = keys;
    }

    @Override
    public void run() {

        if (GattServiceType.CALL_SERVICE == serviceType) {

            for (Iterator callerIterator = keys.iterator(); callerIterator.hasNext(); ) {
                String deviceKey = (String) callerIterator.next();
                String macAddress = DeviceKeyUtils.getMacAddress(deviceKey);
                // Null MACs are skipped, and the contains check keeps each address listed once.
                if (macAddress != null && !manager.callerServiceDevices.contains(macAddress)) {
                    manager.callerServiceDevices.add(macAddress);
                }
            }

        } else if (manager.callerServiceDevices.size() > 0 && GattServiceType.ALL == serviceType) {

            // This branch runs only while at least one caller-service device is recorded, and
            // clearing first means a later CALL_SERVICE task starts from an empty set.
            manager.callerServiceDevices.clear();

            for (Iterator devIterator = keys.iterator(); devIterator.hasNext(); ) {

                String deviceKey = (String) devIterator.next();
                ProtocolHandler deviceService = manager.getProtocolHandler(deviceKey);

                if (deviceService == null || !(deviceService instanceof DataSyncProtocolHandler)) {
                    String message = "failed to enable data syncing  >> " + deviceService + "; key=" + deviceKey;
                    manager.printLogMessage(manager.getSupperLogInfo(null, message, LogMessageType.Warning_Message, null, true));
                } else {
                    DataSyncProtocolHandler beService = (DataSyncProtocolHandler) deviceService;
                    beService.enableDataSyncing();
                }

            }

        }

    }
}
