package com.altania.tdservicesmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of BleScanService: starts and stops a BLE scan whose results go to the given callback.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IBleScanAidlCallback extends IInterface {
    String DESCRIPTOR = "com.altania.tdservicesmgr.IBleScanAidlCallback";

    void startBleScan(List<String> macAddress, int scanMode, IBTDeviceDiscoverAidlCallback callback) throws RemoteException;

    void stopBleScan() throws RemoteException;


    public static abstract class Stub extends Binder implements IBleScanAidlCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBleScanAidlCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IBleScanAidlCallback) {
                return (IBleScanAidlCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
