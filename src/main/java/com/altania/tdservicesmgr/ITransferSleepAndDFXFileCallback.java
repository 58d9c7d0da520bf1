package com.altania.tdservicesmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Reports the progress of a file fetched from the device (sleep, maintenance, sensor files).
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface ITransferSleepAndDFXFileCallback extends IInterface {
    String DESCRIPTOR = "com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback";

    void onProgress(int percentage, String msg) throws RemoteException;

    void onSuccess(int code, String filePath, String msg) throws RemoteException;

    void onFailure(int errorCode, String msg) throws RemoteException;


    public static abstract class Stub extends Binder implements ITransferSleepAndDFXFileCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITransferSleepAndDFXFileCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof ITransferSleepAndDFXFileCallback) {
                return (ITransferSleepAndDFXFileCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
