/*
 * Defines the callback contract a remote side uses to report watch face transfer state, upgrade
 * failures, file responses and final results to a listener. The reporting side holds a Proxy built
 * from the listener's binder. Each Proxy method writes the interface token and its arguments and
 * sends them under a fixed code; the listener's Stub.onTransact reads them back in the same order
 * and calls the subclass implementation. In the same process asInterface returns the Stub itself
 * and no parceling takes place.
 */
package com.altania.wear;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWatchFaceResultAIDLCallback extends IInterface
{
    public static final String DESCRIPTOR = "com.altania.wear.IWatchFaceResultAIDLCallback";

    public void onResult(int status, String desc) throws RemoteException;
    public void onUpgradeFailed(int code, String msg) throws RemoteException;
    public void onFileTransferState(int state) throws RemoteException;
    public void onFileRespond(int code) throws RemoteException;

    /**
     * 本地实现远端的接口回调
     */
    public static abstract class Stub extends Binder implements IWatchFaceResultAIDLCallback
    {
        /**
         * The numbering does not follow the declaration order: onFileTransferState is 1 and
         * onResult is 4. Both peers must use these same numbers, or a call is dispatched to the
         * wrong method.
         */
        public static final int TRANSACTION_onFileTransferState = 1;
        public static final int TRANSACTION_onUpgradeFailed = 2;
        public static final int TRANSACTION_onFileRespond = 3;
        public static final int TRANSACTION_onResult = 4;

        /**
         * Binder本地对象的构造函数
         */
        public Stub() {
            // Attaching this object under DESCRIPTOR is what lets asInterface in the same process
            // return it through queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将一个IBinder对象类型转换为所需要的AIDL接口类型
         *
         * @param binder Binder对象
         * @return 返回本地接口或Stub.Proxy实例
         */
        public static IWatchFaceResultAIDLCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null match means the callback lives in this process, so it is used directly
            // instead of through a Proxy.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IWatchFaceResultAIDLCallback) {
                return (IWatchFaceResultAIDLCallback) iin;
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
            // Only codes in the call range carry a token; the INTERFACE_TRANSACTION descriptor
            // query is answered without one.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFileTransferState: {
                    // Each case reads its fields in exactly the order the matching Proxy method
                    // wrote them, int before string where both appear. Reading them in any other
                    // order would misread the parcel.
                    final int state = data.readInt();
                    this.onFileTransferState(state);
                    // An empty exception header tells the caller's readException that the callback
                    // completed.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpgradeFailed: {
                    final int errorCode = data.readInt();
                    final String msg = data.readString();
                    this.onUpgradeFailed(errorCode, msg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFileRespond: {
                    final int respondCode = data.readInt();
                    this.onFileRespond(respondCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResult: {
                    final int status = data.readInt();
                    final String desc = data.readString();
                    this.onResult(status, desc);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here get Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IWatchFaceResultAIDLCallback
        {
            /**
             * This binder is the registered listener's, so every call here runs in the listener's
             * process.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * Each callback is a blocking two-way transaction with flags 0, so the reporting side
             * waits for the listener's onTransact to finish. An exception thrown remotely surfaces
             * here through readException.
             */
            public void onFileTransferState(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    remote.transact(TRANSACTION_onFileTransferState, data, reply, 0);
                    reply.readException();
                } finally {
                    // The finally block recycles both pooled parcels even when the transaction
                    // fails.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onUpgradeFailed(int code, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int is written before the string to match the Stub's read order for
                    // TRANSACTION_onUpgradeFailed.
                    data.writeInt(code);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_onUpgradeFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onFileRespond(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The response code is the only payload after the token.
                    data.writeInt(code);
                    remote.transact(TRANSACTION_onFileRespond, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as onUpgradeFailed, status int followed by desc string, but sent under
             * code 4.
             */
            public void onResult(int status, String desc) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    data.writeString(desc);
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
