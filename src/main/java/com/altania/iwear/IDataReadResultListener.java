package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a data query with the records as JSON, the result code and the data type.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IDataReadResultListener extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.IDataReadResultListener";

    void onResult(String data, int errorCode, int dataType) throws RemoteException;


    public static abstract class Stub extends Binder implements IDataReadResultListener {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDataReadResultListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IDataReadResultListener) {
                return (IDataReadResultListener) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
