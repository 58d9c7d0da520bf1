/*
 * Runnable that reads the manager's current device info, requests an enhanced log for it, waits
 * one second, then copies the software version, product type and secure device ID into a
 * DataDeviceInfo and passes it to handlerFirmwareVersion with the manager's transfer callback.
 */
package app.dfx;

import android.os.SystemClock;

import com.altania.datatype.DataDeviceInfo;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicedfxmanager.TdDeviceDfxManager;

import log.Logger;

public class DeviceInfoSyncTask implements Runnable {

    public final TdDeviceDfxManager manager;

    public DeviceInfoSyncTask(TdDeviceDfxManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DataDeviceInfo dataDeviceInfo = new DataDeviceInfo();

        DeviceInfo deviceInfo = manager.getCurrentDeviceInfo();
        // Without current device info there is nothing to request or copy, so the task logs a
        // warning and stops.
        if (deviceInfo == null) {
            Logger.warn("R_Dfx_TdDeviceDfxManager", "getMaintenanceFile handlerFirmwareVersion deviceInfo not found!");
            return;
        }

        manager.requestEnhancedLog(deviceInfo);

        // 延迟1秒
        SystemClock.sleep(1000L);

        dataDeviceInfo.setDeviceSoftVersion(deviceInfo.getSoftVersion());
        dataDeviceInfo.setDeviceType(deviceInfo.getProductType());
        dataDeviceInfo.setDeviceSn(deviceInfo.getSecDeviceID());

        manager.handlerFirmwareVersion(dataDeviceInfo, manager.dfxTransferCallback);
    }
}
