package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a write to the wearable.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IWriteCallback extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.IWriteCallback";


    public static abstract class Stub extends Binder implements IWriteCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWriteCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IWriteCallback) {
                return (IWriteCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
