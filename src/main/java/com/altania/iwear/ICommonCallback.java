package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a wear API call with a result code (0 success) and a message or JSON result.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface ICommonCallback extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.ICommonCallback";

    void onResult(int errorCode, String result) throws RemoteException;


    public static abstract class Stub extends Binder implements ICommonCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICommonCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof ICommonCallback) {
                return (ICommonCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
