/*
 * Declares a one-call binder interface: given a package name and an int type, it returns another
 * IBinder. Stub is the service-side base class, which decodes incoming transactions and calls the
 * implemented getServiceBinder. ServiceBinderProxy is the client side, which packs the same
 * arguments into a Parcel and sends them across. Stub.asInterface picks between the two: it
 * returns the local object when caller and service share a process, and a proxy otherwise. Both
 * sides depend on one wire order: interface token, string, int, then in the reply an exception
 * header followed by a strong binder.
 */
package com.altania.tdcommonservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceBinder extends IInterface {
    /**
     * The token written by the proxy and checked by onTransact; both ends must use the identical
     * string or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.altania.tdcommonservice.IServiceBinder";

    IBinder getServiceBinder(String packageName, int type) throws RemoteException;

    public abstract static class Stub extends Binder implements IServiceBinder {
        /**
         * Equals FIRST_CALL_TRANSACTION, so the range check in onTransact applies to it.
         */
        public static final int TRANSACTION_getServiceBinder = 1;

        public static class ServiceBinderProxy implements IServiceBinder {
            public IBinder binder;

            public ServiceBinderProxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public IBinder getServiceBinder(String packageName, int type) throws RemoteException {
                // Parcels come from a pool and go back in the finally block, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IServiceBinder.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(type);
                    // Flags 0 make the call synchronous, so it blocks until the reply is written.
                    this.binder.transact(TRANSACTION_getServiceBinder, data, reply, 0);
                    // Rethrows an exception the service wrote with writeException; otherwise it
                    // consumes the no-exception header before the binder is read.
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
            // to callers in the same process.
            attachInterface(this, IServiceBinder.DESCRIPTOR);
        }

        public static IServiceBinder asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls skip marshalling
            // entirely.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IServiceBinder.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IServiceBinder)) {
                return new ServiceBinderProxy(iBinder);
            }
            return (IServiceBinder) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION do not, so they are excluded here.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(IServiceBinder.DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(IServiceBinder.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_getServiceBinder) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Arguments are read in the same order the proxy wrote them, string first and then
                // int.
                IBinder serviceBinder = getServiceBinder(data.readString(), data.readInt());
                // Must be written before the result, because the proxy calls readException before
                // readStrongBinder.
                reply.writeNoException();
                reply.writeStrongBinder(serviceBinder);
                return true;
            }
        }
    }
}
