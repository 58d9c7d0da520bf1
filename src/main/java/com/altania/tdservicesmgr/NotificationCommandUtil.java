package com.altania.tdservicesmgr;

import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import log.Logger;
import wear.core.service.phone.NotificationManager2;

/**
 * Builds the command that switches the device's notifications on or off (2/4 [1 or 0]).
 */
public class NotificationCommandUtil {
    public static DeviceCommand buildEnableCommand(boolean enable, String tag) {
        Logger.info(tag, "notification enable ", enable);
        return NotificationManager2.command(4, new byte[] {(byte) (enable ? 1 : 0)});
    }
}
