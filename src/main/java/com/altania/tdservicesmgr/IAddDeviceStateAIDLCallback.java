package com.altania.tdservicesmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Reports the state of adding (pairing) a device.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IAddDeviceStateAIDLCallback extends IInterface {
    String DESCRIPTOR = "com.altania.tdservicesmgr.IAddDeviceStateAIDLCallback";

    void onAddDeviceState(int state) throws RemoteException;


    public static abstract class Stub extends Binder implements IAddDeviceStateAIDLCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAddDeviceStateAIDLCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IAddDeviceStateAIDLCallback) {
                return (IAddDeviceStateAIDLCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
