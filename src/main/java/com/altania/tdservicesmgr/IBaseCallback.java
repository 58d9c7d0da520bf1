/*
 * Binder interface for a single callback that delivers an int code and a String across processes.
 * Stub.onTransact unpacks calls on the receiving side and Proxy2 packs them on the calling side,
 * with asInterface choosing between the local object and a proxy in the same way as
 * IBTDeviceDiscoverAidlCallback.
 */
package com.altania.tdservicesmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBaseCallback extends android.os.IInterface {
    String DESCRIPTOR = "com.altania.tdservicesmgr.IBaseCallback";

    /**
     * bundle is a plain String, not a Bundle; null survives the trip because writeString and
     * readString carry null.
     */
    void onResponse(int code, String bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IBaseCallback {
        /**
         * The only call code; onTransact passes any other code to Binder, except
         * INTERFACE_TRANSACTION, which returns the descriptor.
         */
        public static final int TRANSACTION_onResponse = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBaseCallback asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface != null && anInterface instanceof IBaseCallback) {
                return (IBaseCallback) anInterface;
            }
            return new Stub.Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // A caller that did not write this descriptor first makes enforceInterface throw
                // SecurityException.
                data.enforceInterface(DESCRIPTOR);
            }
            if (code != INTERFACE_TRANSACTION) {
                if (code != TRANSACTION_onResponse) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Reads the code and then the string, the same order Proxy2 writes them.
                this.onResponse(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy2 implements IBaseCallback {
            public IBinder remote;

            public Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResponse(int code, String bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(bundle);
                    // Flags 0 means a synchronous call: the caller blocks until the receiving
                    // onResponse returns, and a dead remote process surfaces as a RemoteException.
                    this.remote.transact(TRANSACTION_onResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
