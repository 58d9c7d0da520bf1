package com.altania.tdservicesmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

/**
 * Hands the frames a connected device sends to a registered client.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IDeviceStateAIDLCallback extends IInterface {
    String DESCRIPTOR = "com.altania.tdservicesmgr.IDeviceStateAIDLCallback";

    void onDataReceived(DeviceInfo deviceInfo, int type, byte[] data) throws RemoteException;

    void onDatasReceived(DeviceInfo deviceInfo, int model, String data) throws RemoteException;

    void onAckReceived(DeviceInfo deviceInfo, int model, byte[] data) throws RemoteException;


    public static abstract class Stub extends Binder implements IDeviceStateAIDLCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceStateAIDLCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IDeviceStateAIDLCallback) {
                return (IDeviceStateAIDLCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
