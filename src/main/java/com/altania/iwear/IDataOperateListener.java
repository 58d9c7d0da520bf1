package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a data write or delete.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IDataOperateListener extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.IDataOperateListener";


    public static abstract class Stub extends Binder implements IDataOperateListener {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDataOperateListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IDataOperateListener) {
                return (IDataOperateListener) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
