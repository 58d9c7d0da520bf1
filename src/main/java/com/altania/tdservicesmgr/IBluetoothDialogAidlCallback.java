package com.altania.tdservicesmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import java.util.List;

/**
 * Reports the progress of a device search to the search screen.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IBluetoothDialogAidlCallback extends IInterface {
    String DESCRIPTOR = "com.altania.tdservicesmgr.IBluetoothDialogAidlCallback";

    void onScanFinished() throws RemoteException;

    void onSetList(List<BluetoothDeviceNode> deviceList, boolean isInsertFlag, int location) throws RemoteException;

    void onSetNameFilter(List list) throws RemoteException;


    public static abstract class Stub extends Binder implements IBluetoothDialogAidlCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBluetoothDialogAidlCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IBluetoothDialogAidlCallback) {
                return (IBluetoothDialogAidlCallback) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
