/*
 * Defines the binder contract through which one process asks another to transfer a watch face
 * file, and registers or removes result callbacks. A caller gets an implementation from
 * Stub.asInterface. In the same process this is the local Stub itself; otherwise it is a Proxy
 * that packs the arguments into a Parcel and sends them under a transaction code. On the serving
 * side, Stub.onTransact checks the interface token, reads the arguments in the same order and
 * calls the abstract method a subclass implements. Proxy and Stub must share the transaction
 * numbers and the field order of every method.
 */
package com.altania.wear;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWatchFaceFileTransfer extends IInterface
{
    /**
     * Every Proxy call writes this token first and onTransact checks it, so both processes must
     * use the identical string or enforceInterface rejects the call.
     */
    public static final String DESCRIPTOR = "com.altania.wear.IWatchFaceFileTransfer";
    
    public void transferWatchFaceFile(String request, Uri uriFile) throws RemoteException;
    public void registerListener(IWatchFaceResultAIDLCallback listener) throws RemoteException;
    public void unregisterListener(IWatchFaceResultAIDLCallback listener) throws RemoteException;

    /**
     * 本地实现远端的aidl接口
     */
    public static abstract class Stub extends Binder implements IWatchFaceFileTransfer
    {
        /**
         * These codes identify each method on the wire, and both peers must agree on them.
         * Binder.FIRST_CALL_TRANSACTION is 1, so codes 1 to 3 fall in the user call range where
         * the token check applies.
         */
        public static final int TRANSACTION_transferWatchFaceFile = 1;
        public static final int TRANSACTION_registerListener = 2;
        public static final int TRANSACTION_unregisterListener = 3;

        /**
         * Binder本地对象的构造函数
         */
        public Stub() {
            // Registering this object as the local implementation for DESCRIPTOR is what lets
            // asInterface in the same process find it through queryLocalInterface instead of
            // wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将一个IBinder对象类型转换为所需要的AIDL接口类型
         *
         * @param binder Binder对象
         * @return 返回本地接口或Stub.Proxy实例
         */
        public static IWatchFaceFileTransfer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the object without parceling.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IWatchFaceFileTransfer) {
                return (IWatchFaceFileTransfer) iin;
            }
            return new Proxy(binder);
        }

        /**
         * 返回当前Binder 对象
         */
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply,
            int flags) throws RemoteException {
            // INTERFACE_TRANSACTION lies outside this range, so a descriptor query is answered
            // without a token check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_transferWatchFaceFile: {
                    String pkgName = data.readString();
                    Uri uri = null;
                    // The Proxy writes 1 before a present Uri and 0 for null. Reading this flag
                    // first lets a null Uri reach transferWatchFaceFile as null.
                    if (0 != data.readInt()) {
                        uri = Uri.CREATOR.createFromParcel(data);
                    }
                    this.transferWatchFaceFile(pkgName, uri);
                    // Writing no exception lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListener: {
                    IWatchFaceResultAIDLCallback listener = IWatchFaceResultAIDLCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    IWatchFaceResultAIDLCallback listener = IWatchFaceResultAIDLCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterListener(listener);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IWatchFaceFileTransfer
        {
            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public android.os.IBinder asBinder() {
                return remote;
            }

            public void transferWatchFaceFile(String pkgName, Uri uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    if (uri != null) {
                        data.writeInt(1);  //写入非0值，表示后面跟随uri
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);  //写入0值，表示uri为空
                    }
                    // Flags 0 make this a blocking two-way call, so the caller waits until the
                    // remote onTransact returns. readException then rethrows any exception the
                    // remote recorded in the reply.
                    remote.transact(TRANSACTION_transferWatchFaceFile, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerListener(IWatchFaceResultAIDLCallback listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The callback is sent as a binder object, and the Stub turns it back into an
                    // interface with IWatchFaceResultAIDLCallback.Stub.asInterface, which lets the
                    // server call the listener across processes.
                    data.writeStrongInterface(listener);
                    remote.transact(TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unregisterListener(IWatchFaceResultAIDLCallback listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(listener);
                    remote.transact(TRANSACTION_unregisterListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
