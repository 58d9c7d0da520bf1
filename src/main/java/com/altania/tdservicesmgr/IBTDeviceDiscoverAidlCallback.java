/*
 * Binder interface that carries discovered-device events across processes. On the calling side
 * Proxy2 packs the device, RSSI and scan record into a Parcel after the interface token and
 * transacts code 1. On the receiving side Stub.onTransact checks the token, unpacks the same
 * fields in the same order and calls the implementing onDeviceDiscovered. asInterface returns the
 * local object when caller and callee share a process, and otherwise wraps the remote binder in
 * Proxy2.
 */
package com.altania.tdservicesmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;

public interface IBTDeviceDiscoverAidlCallback extends android.os.IInterface {
    /**
     * Both sides must use this exact string: the proxy writes it as the interface token and
     * onTransact enforces it.
     */
    String DESCRIPTOR = "com.altania.tdservicesmgr.IBTDeviceDiscoverAidlCallback";

    public static abstract class Stub extends Binder implements IBTDeviceDiscoverAidlCallback {
        /**
         * Equals FIRST_CALL_TRANSACTION (1), so it falls inside the range where the token is
         * enforced.
         */
        public static final int TRANSACTION_onDeviceDiscovered = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBTDeviceDiscoverAidlCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls skip parceling entirely.
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface != null && anInterface instanceof IBTDeviceDiscoverAidlCallback) {
                return (IBTDeviceDiscoverAidlCallback) anInterface;
            }
            return new Stub.Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // enforceInterface throws SecurityException when the token written by the caller does
            // not match.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION asks for the descriptor and is answered in the else branch;
            // any other unknown code goes to Binder's default handling.
            if (code != INTERFACE_TRANSACTION) {
                if (code != TRANSACTION_onDeviceDiscovered) {
                    return super.onTransact(code, data, reply, flags);
                }
                BluetoothDeviceNode _arg0;
                // A leading int marks presence: nonzero means a parceled BluetoothDeviceNode
                // follows, 0 means null, matching Proxy2's writeInt(1) or writeInt(0).
                if (data.readInt() != 0) {
                    _arg0 = BluetoothDeviceNode.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // Java evaluates arguments left to right, so rssi is read before the byte array,
                // matching the write order; reversing them would misread the parcel.
                this.onDeviceDiscovered(_arg0, data.readInt(), data.createByteArray());
                // Lets the proxy's readException see a successful call.
                reply.writeNoException();
                return true;
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy2 implements IBTDeviceDiscoverAidlCallback {
            public IBinder remote;

            public Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onDeviceDiscovered(BluetoothDeviceNode device, int rssi, byte[] scanRecord) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(rssi);
                    _data.writeByteArray(scanRecord);
                    // Flags 0 makes this a blocking two-way call: the caller waits until the
                    // remote onDeviceDiscovered returns.
                    this.remote.transact(TRANSACTION_onDeviceDiscovered, _data, _reply, 0);
                    // Rethrows locally any exception the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onDeviceDiscovered(BluetoothDeviceNode bluetoothDeviceNode, int rssi, byte[] scanRecord) throws RemoteException;
}
