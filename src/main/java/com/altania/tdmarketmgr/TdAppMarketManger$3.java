package com.altania.tdmarketmgr;

import android.os.RemoteException;

import com.altania.tdservicesmgr.IBaseCallback;

import log.Logger;

import java.io.File;

/**
 * Handles a cancel response for one package.
 */
public class TdAppMarketManger$3 extends IBaseCallback.Stub {
    public final TdAppMarketManger this$0;
    public final String val$packageName;

    public TdAppMarketManger$3(final TdAppMarketManger tdAppMarketManger, final String packageName) {
        super();
        this.this$0 = tdAppMarketManger;
        this.val$packageName = packageName;
    }

    @Override
    public void onResponse(final int n, final String s) throws RemoteException {
        final long currentTimeMillis = System.currentTimeMillis();
        Logger.info("TdAppMarketManger", "transferCancelTask response code :", n, "cancelTime :", currentTimeMillis);
        // Only code 20003 deletes "<mFilePath>/<package>" and drops the queue head. remove(0)
        // throws IndexOutOfBoundsException if the queue is already empty.
        if (n == 20003) {
            final File file = new File(this.this$0.mFilePath + File.separator + this.val$packageName);
            if (file.exists()) {
                final boolean delete = file.delete();
                Logger.info("TdAppMarketManger", "transferCancelTask isDelete :", delete);
            }
            this.this$0.operationList.remove(0);
        }
    }
}
