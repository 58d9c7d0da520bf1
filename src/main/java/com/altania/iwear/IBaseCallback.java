package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers an authorization request.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IBaseCallback extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.IBaseCallback";


    public static abstract class Stub extends Binder implements IBaseCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBaseCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IBaseCallback) {
                return (IBaseCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
