package com.altania.tdmarketmgr;

import android.os.RemoteException;

import com.altania.tdservicesmgr.IBaseCallback;

import log.Logger;

import java.io.File;

/**
 * Handles a cancel response for one package.
 */
public class TransferCancelCallback extends IBaseCallback.Stub {
    public final TdAppMarketManger marketManager;
    public final String packageName;

    public TransferCancelCallback(final TdAppMarketManger marketManager, final String packageName) {
        super();
        this.marketManager = marketManager;
        this.packageName = packageName;
    }

    @Override
    public void onResponse(final int code, final String message) throws RemoteException {
        final long currentTimeMillis = System.currentTimeMillis();
        Logger.info("TdAppMarketManger", "transferCancelTask response code :", code, "cancelTime :", currentTimeMillis);
        // Only code 20003 deletes "<mFilePath>/<package>" and drops the queue head. remove(0)
        // throws IndexOutOfBoundsException if the queue is already empty.
        if (code == 20003) {
            final File file = new File(this.marketManager.mFilePath + File.separator + this.packageName);
            if (file.exists()) {
                final boolean delete = file.delete();
                Logger.info("TdAppMarketManger", "transferCancelTask isDelete :", delete);
            }
            this.marketManager.operationList.remove(0);
        }
    }
}
