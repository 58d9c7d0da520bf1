package com.altania.tdcommonservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceBinder extends IInterface {
    String DESCRIPTOR = "com.altania.tdcommonservice.IServiceBinder";

    IBinder getServiceBinder(String str, int i) throws RemoteException;

    /**
     * Service side of the interface. Proxy and stub must use the same DESCRIPTOR, or
     * enforceInterface rejects the call.
     */
    public abstract static class Stub extends Binder implements IServiceBinder {
        public static final int TRANSACTION_getServiceBinder = 1;

        public static class ServiceBinderProxy implements IServiceBinder {
            public IBinder binder;

            public ServiceBinderProxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public IBinder getServiceBinder(String str, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IServiceBinder.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    // Code 1 must match TRANSACTION_getServiceBinder. Flags 0 make the call
                    // synchronous, so it blocks until the reply is written.
                    this.binder.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the remote side wrote, before the binder is read from
                    // the reply.
                    obtain2.readException();
                    return obtain2.readStrongBinder();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, IServiceBinder.DESCRIPTOR);
        }

        /**
         * In-process callers get the local object back and skip parceling; remote callers get a
         * proxy. A null binder yields null.
         */
        public static IServiceBinder asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IServiceBinder.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IServiceBinder)) {
                return new ServiceBinderProxy(iBinder);
            }
            return (IServiceBinder) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 0xFFFFFF are user transactions, and only these carry the interface token.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(IServiceBinder.DESCRIPTOR);
            }
            // Binder's interface-query code: answers with the descriptor instead of dispatching.
            if (i == 1598968902) {
                parcel2.writeString(IServiceBinder.DESCRIPTOR);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Reads the string, then the int, in the order the proxy wrote them.
                IBinder serviceBinder = getServiceBinder(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeStrongBinder(serviceBinder);
                return true;
            }
        }
    }
}
