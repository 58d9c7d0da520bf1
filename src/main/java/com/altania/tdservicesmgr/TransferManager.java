package com.altania.tdservicesmgr;

import android.os.RemoteException;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;

import app.base.ResultCallback2;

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

    /**
     * Fetches the file the transfer info names and reports to the callback: the code and an array
     * holding the file's path on success, the error code and message on failure.
     */
    public void startTransfer(TransferFileInfo info, final ResultCallback2 callback) {
        receivedBytes = 0;
        FileFetchManager.getInstance().getFile(info, new ITransferSleepAndDFXFileCallback.Stub() {
            @Override
            public void onProgress(int percentage, String msg) throws RemoteException {
            }

            @Override
            public void onSuccess(int code, String filePath, String msg) throws RemoteException {
                callback.onResult(code, new Object[]{filePath});
            }

            @Override
            public void onFailure(int errorCode, String msg) throws RemoteException {
                callback.onResult(errorCode, msg);
            }
        });
    }
}
