package com.tortavia.clingsdk.util;

import com.tortavia.clingsdk.model.ClingBleConnectionModel;

/**
 * Keeps the band's last BLE connection in the SDK's preferences (missing from the tree; written
 * from its callers).
 */
public class ConnectionRecordStore {

    public static void saveConnectionRecord(ClingBleConnectionModel record) {
        SharedPrefsUtil prefs = SharedPrefsUtil.getInstance();
        prefs.putString("cling_connection_device", record.mstrDeviceName);
        prefs.putLong("cling_connection_connected", record.mlConnectTimestamp);
        prefs.putLong("cling_connection_lost", record.mlLostTimestamp);
        prefs.putString("cling_connection_status", record.mstrStatusCode);
    }
}
