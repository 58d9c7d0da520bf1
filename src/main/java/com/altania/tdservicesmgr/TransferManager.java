package com.altania.tdservicesmgr;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import log.Logger;
import module.ModuleInterface;

/**
 * Receives the file data frames of service 10 and counts what arrived for the running transfer.
 */
public class TransferManager implements ModuleInterface {
    private static final String TAG = "TransferManager";

    public static TransferManager instance;

    public int receivedBytes;

    public static synchronized TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] data) {
        receivedBytes += data.length - 2;
        Logger.info(TAG, "file data received ", receivedBytes);
    }
}
