package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers a user profile query.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface ICommonListener extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.ICommonListener";


    public static abstract class Stub extends Binder implements ICommonListener {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICommonListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof ICommonListener) {
                return (ICommonListener) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
