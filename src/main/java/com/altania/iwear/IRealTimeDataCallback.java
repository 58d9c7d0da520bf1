package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the result of starting real-time reading and then each reading as it changes.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IRealTimeDataCallback extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.IRealTimeDataCallback";

    void onResult(int errorCode) throws RemoteException;

    void onChange(int type, String data) throws RemoteException;


    public static abstract class Stub extends Binder implements IRealTimeDataCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRealTimeDataCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IRealTimeDataCallback) {
                return (IRealTimeDataCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
