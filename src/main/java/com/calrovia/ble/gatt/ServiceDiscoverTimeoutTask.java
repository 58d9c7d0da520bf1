/*
 * When run, decides whether a pending service discovery has timed out on one GattController: if
 * the controller already reached CONNECTED_SUCCESS it only logs, otherwise it reports a
 * DISCOVER_SERVICE_TIMEOUT event, logs the MAC address, flags the controller and calls its timeout
 * handler.
 */
package com.calrovia.ble.gatt;

import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.common.event.EventCenter;
import com.calrovia.ble.common.event.type.EventType;
import com.calrovia.ble.core.log.model.LogMessageType;

class ServiceDiscoverTimeoutTask implements Runnable {
    ServiceDiscoverTimeoutTask(GattController gattController) {
        this.controller = gattController;
    }

    @Override
    public void run() {
        // Already connected: the timeout no longer applies
        if (DeviceConnectState.CONNECTED_SUCCESS == controller.connectState) {
            controller.printLogMessage(controller.getSupperLogInfo(controller.macAddress, "unhandle discover services timeout...",
                    LogMessageType.Operating_Msg, null, true));
            return;
        }

        EventCenter.getInstance().reportEvent(EventType.DISCOVER_SERVICE_TIMEOUT, controller.deviceId, controller);
        String errorMessage = "discover services timeout message >> " + controller.macAddress;
        controller.printLogMessage(controller.getSupperLogInfo(controller.logTag, errorMessage,
                LogMessageType.Operating_Msg, null, true));

        // The flag is set before onDiscoverServicesTimeout runs, so that handler and anything it
        // triggers already see the timed-out state.
        controller.serviceDiscoverTimedOut = true;
        controller.onDiscoverServicesTimeout();
    }

    final GattController controller;
}
