package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Registration handle for real-time workout data.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface ISportDataCallback extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.ISportDataCallback";


    public static abstract class Stub extends Binder implements ISportDataCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISportDataCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof ISportDataCallback) {
                return (ISportDataCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
