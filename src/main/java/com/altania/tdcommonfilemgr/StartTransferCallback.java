/*
 * Relays file-transfer results from the AIDL callback to the listener stored in the
 * CommonFileManager's transferCallback field. A response becomes onSuccess, a progress value
 * becomes onProgress, and a failure becomes onFailure with the same code and message. The listener
 * is read again on each event, so a listener set or cleared on the manager later takes effect, and
 * while it is null events are dropped.
 */
package com.altania.tdcommonfilemgr;

import android.os.RemoteException;

import wear.core.file.CommonFileManager;

import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import log.Logger;

public class StartTransferCallback extends IOTAResultAIDLCallback.Stub {
    private final CommonFileManager fileManager;

    public StartTransferCallback(CommonFileManager manager) {
        this.fileManager = manager;
    }

    @Override
    public void onFileRespond(int respond) {
        Logger.info("TdCommonFileMgr", "startTransfer onFileRespond");
        try {
            ITransferSleepAndDFXFileCallback callback = fileManager.transferCallback;
            if (callback != null) {
                // The response code is passed through unchanged, and both string arguments are
                // left empty.
                callback.onSuccess(respond, "", "");
            }
        } catch (RemoteException remoteException) {
            Logger.error("TdCommonFileMgr", "onFileRespond remoteException");
        }
    }

    @Override
    public void onFileTransferState(int ramPercent) {
        ITransferSleepAndDFXFileCallback callback = fileManager.transferCallback;
        if (callback != null) {
            try {
                callback.onProgress(ramPercent, "");
            } catch (RemoteException remoteException) {
                Logger.error("TdCommonFileMgr", "onFileTransferState remoteException");
            }
        }
    }

    @Override
    public void onUpgradeFailed(int errorCode, String errorMessage) {
        Logger.info("TdCommonFileMgr", "startTransfer onUpgradeFailed");
        try {
            ITransferSleepAndDFXFileCallback callback = fileManager.transferCallback;
            if (callback != null) {
                callback.onFailure(errorCode, errorMessage);
            }
        } catch (RemoteException remoteException) {
            Logger.error("TdCommonFileMgr", "onUpgradeFailed remoteException");
        }
    }
}
