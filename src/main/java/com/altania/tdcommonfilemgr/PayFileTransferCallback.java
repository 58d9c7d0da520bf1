/*
 * Receives file-transfer results through the AIDL callback interface and only logs them. A
 * response and a failure each write an error-level entry under the TdCommonFileMgr tag, while
 * progress reports produce no output.
 */
package com.altania.tdcommonfilemgr;

import wear.core.file.CommonFileManager;

import com.altania.tdservicesmgr.IOTAResultAIDLCallback;

import log.Logger;

public class PayFileTransferCallback extends IOTAResultAIDLCallback.Stub {
    private final CommonFileManager fileManager;

    public PayFileTransferCallback(CommonFileManager manager) {
        this.fileManager = manager;
    }

    @Override
    public void onFileRespond(int request) {
        Logger.error("TdCommonFileMgr", "deviceStartPayFileTransfer onFileRespond");
    }

    @Override
    public void onFileTransferState(int ramPercent) {
    }

    @Override
    public void onUpgradeFailed(int errorCode, String errorMessage) {
        Logger.error("TdCommonFileMgr", "deviceStartPayFileTransfer onUpgradeFailed");
    }
}
