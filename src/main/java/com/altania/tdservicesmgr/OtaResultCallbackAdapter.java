/*
 * Wraps a client's AIDL callback so that file transfer answers, progress percentages and upgrade
 * failures reach the client without the caller handling remote errors. Each method does nothing
 * when no callback was given and only logs a RemoteException, so a client that has gone away never
 * interrupts the sender.
 */
package com.altania.tdservicesmgr;

import android.app.Service;
import android.os.RemoteException;

import log.Logger;

/**
 * Passes the progress of a file sent to the device on to the client's callback; a client that
 * went away is only logged.
 */
public class OtaResultCallbackAdapter {
    private static final String TAG = "OtaResultCallbackAdapter";

    public final Service service;

    public final IOTAResultAIDLCallback callback;

    public OtaResultCallbackAdapter(Service service, IOTAResultAIDLCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    /**
     * The respond code is passed through unchanged; its meaning is agreed between the sender and
     * the client.
     */
    public void onFileRespond(int respond) {
        try {
            if (callback != null) {
                callback.onFileRespond(respond);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "onFileRespond RemoteException");
        }
    }

    /**
     * The percentage is passed as given, with no range check.
     */
    public void onFileTransferState(int percent) {
        try {
            if (callback != null) {
                callback.onFileTransferState(percent);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "onFileTransferState RemoteException");
        }
    }

    public void onUpgradeFailed(int errorCode, String message) {
        try {
            if (callback != null) {
                callback.onUpgradeFailed(errorCode, message);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "onUpgradeFailed RemoteException");
        }
    }
}
