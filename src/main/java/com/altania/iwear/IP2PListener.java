package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the messages of a subscribed point-to-point channel of the device.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IP2PListener extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.IP2PListener";

    void onResult(int errorCode, String result) throws RemoteException;

    void onNotify(int type, String message) throws RemoteException;


    public static abstract class Stub extends Binder implements IP2PListener {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IP2PListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IP2PListener) {
                return (IP2PListener) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
