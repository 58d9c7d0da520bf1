/*
 * Forwards device-search progress and the end of a search to a remote callback. Both calls do
 * nothing when no callback was given, and a RemoteException is logged rather than thrown.
 */
package device.manager;

import android.os.RemoteException;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tdservicesmgr.IBluetoothDialogAidlCallback;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/**
 * Passes the progress of a device search on to the search screen's callback. A client that went
 * away is only logged.
 */
public class DeviceScanner {
    private static final String TAG = "DeviceScanner";

    /**
     * Null is allowed; every call then returns at once.
     */
    public final IBluetoothDialogAidlCallback callback;

    public DeviceScanner(IBluetoothDialogAidlCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends a fresh ArrayList copy of devices, with isInsertFlag and location passed through
     * unchanged. devices must not be null, because the copy constructor throws on it.
     */
    public void updateDevices(List<BluetoothDeviceNode> devices, boolean isInsertFlag, int location) {
        if (callback == null) {
            return;
        }
        try {
            callback.onSetList(new ArrayList<>(devices), isInsertFlag, location);
        } catch (RemoteException e) {
            Logger.error(TAG, "updateDevices RemoteException");
        }
    }

    public void finish() {
        if (callback == null) {
            return;
        }
        try {
            callback.onScanFinished();
        } catch (RemoteException e) {
            Logger.error(TAG, "finish RemoteException");
        }
    }
}
