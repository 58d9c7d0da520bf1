package com.altania.iwear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Entry binder of HiHealthService: hands out the wear API binder.
 * Stub is the binder base for this process: asInterface hands back the local object, so the
 * services and their clients run in one process.
 */
public interface IBinderInterceptor extends IInterface {
    String DESCRIPTOR = "com.altania.iwear.IBinderInterceptor";

    IBinder getServiceBinder(String name) throws RemoteException;


    public static abstract class Stub extends Binder implements IBinderInterceptor {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBinderInterceptor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (anInterface instanceof IBinderInterceptor) {
                return (IBinderInterceptor) anInterface;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
