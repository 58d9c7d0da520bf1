/*
 * Runnable that asks the DeviceConfigManager singleton for the file rrisqi_data.bin over the
 * startIndex to endIndex range, with the value 16, and has the results delivered to the file
 * manager's callback.
 */
package app.dfx;

import device.config.DeviceConfigManager;

import com.altania.tddevicedfxmanager.TdDevicePeriodRriFileManager;

import log.Logger;

public class PeriodRriSyncTask implements Runnable {

    public final TdDevicePeriodRriFileManager fileManager;
    public final int startIndex;
    public final int endIndex;

    public PeriodRriSyncTask(TdDevicePeriodRriFileManager manager, int start, int end) {
        fileManager = manager;
        startIndex = start;
        endIndex = end;
    }

    @Override
    public void run() {
        // The callback is read when the task runs, not when it is built, so a null callback only
        // logs an error and sends no request.
        if (fileManager.fileCallback == null) {
            Logger.error("TdDevicePeriodRriFileManager", "syncPeriodRriFileFromDeviceNew mPeriodFileCallBack is null");
        } else {
            DeviceConfigManager.getInstance().requestFileWithTime("rrisqi_data.bin", 16, startIndex, endIndex, fileManager.fileCallback);
        }
    }
}
