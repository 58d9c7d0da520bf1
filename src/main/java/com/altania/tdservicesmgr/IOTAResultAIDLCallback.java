package com.altania.tdservicesmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Reports the progress of a file sent to the device (OTA, watch face, app package).
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IOTAResultAIDLCallback extends IInterface {
    String DESCRIPTOR = "com.altania.tdservicesmgr.IOTAResultAIDLCallback";

    void onFileRespond(int respond) throws RemoteException;

    void onFileTransferState(int percent) throws RemoteException;

    void onUpgradeFailed(int errorCode, String errorMessage) throws RemoteException;


    public static abstract class Stub extends Binder implements IOTAResultAIDLCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOTAResultAIDLCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IOTAResultAIDLCallback) {
                return (IOTAResultAIDLCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
