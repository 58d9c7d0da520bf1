package com.altania.tdservicesmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Reports a heart rate read from the device.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IHeartRateStateAIDLCallback extends IInterface {
    String DESCRIPTOR = "com.altania.tdservicesmgr.IHeartRateStateAIDLCallback";

    void heartRateResponse(int heartRate) throws RemoteException;


    public static abstract class Stub extends Binder implements IHeartRateStateAIDLCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHeartRateStateAIDLCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IHeartRateStateAIDLCallback) {
                return (IHeartRateStateAIDLCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
