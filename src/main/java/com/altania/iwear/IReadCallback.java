package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a read from the wearable.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IReadCallback extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.IReadCallback";


    public static abstract class Stub extends Binder implements IReadCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IReadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IReadCallback) {
                return (IReadCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
