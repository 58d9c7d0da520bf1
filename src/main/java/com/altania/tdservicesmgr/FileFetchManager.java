package com.altania.tdservicesmgr;

import com.altania.tdcommonmodel.datatypes.TransferFileInfo;

import wear.core.file.CommonFileRequestManager;

/**
 * Fetches the file the transfer info names (its transfer id is the file category) from the
 * connected device.
 */
public class FileFetchManager {
    public static FileFetchManager instance;

    public static synchronized FileFetchManager getInstance() {
        if (instance == null) {
            instance = new FileFetchManager();
        }
        return instance;
    }

    public void getFile(TransferFileInfo info, ITransferSleepAndDFXFileCallback callback) {
        CommonFileRequestManager.getInstance().requestFile(info.getFileName(), info.getTransferId(), true, callback);
    }
}
