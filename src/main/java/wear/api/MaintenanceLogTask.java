/*
 * A Runnable that asks the worker's file transfer manager for the connected device's file of the
 * worker's file type. It marks the worker as collecting while the request runs and relays
 * progress, success and failure to the worker's maintenanceCallback. It reads and writes the
 * worker's isCollecting and isCancelled fields, so the worker's state is shared with whatever else
 * holds that TdDeviceDfxManager.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicedfxmanager.TdDeviceDfxManager;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import app.transfer2.TransferListener;
import device.manager.DeviceManager;

/**
 * Collects the device's maintenance log: fetches the log file of the worker's file type from the
 * connected device and reports the file path (or the failure) to the worker's maintenance
 * callback.
 */
public class MaintenanceLogTask implements Runnable {
    public final TdDeviceDfxManager worker;

    public MaintenanceLogTask(TdDeviceDfxManager worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        // Read once before the asynchronous request, so every report from this run goes to the
        // same listener even if the worker's field changes meanwhile.
        final TransferListener listener = worker.maintenanceCallback;
        DeviceInfo device = DeviceManager.getInstance().getDeviceInfo();
        // With no device, failure code 1 is reported and isCollecting is left untouched.
        if (device == null) {
            if (listener != null) {
                listener.onFailure(1, "device not connected");
            }
            return;
        }
        // Set before requestFile so the flag is already true while the transfer runs; both
        // onSuccess and onFailure clear it.
        worker.isCollecting = true;
        worker.fileTransferManager.requestFile(device.getDeviceIdentify(), worker.fileType, true,
                new ITransferSleepAndDFXFileCallback.Stub() {
                    @Override
                    public void onProgress(int percentage, String msg) {
                        if (listener != null) {
                            listener.onProgress(percentage, msg);
                        }
                    }

                    @Override
                    public void onSuccess(int code, String filePath, String msg) {
                        worker.isCollecting = false;
                        // A cancelled run suppresses only the success report; failures still reach
                        // the listener.
                        if (listener != null && !worker.isCancelled) {
                            listener.onSuccess(code, filePath);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        worker.isCollecting = false;
                        if (listener != null) {
                            listener.onFailure(errorCode, msg);
                        }
                    }
                });
    }
}
