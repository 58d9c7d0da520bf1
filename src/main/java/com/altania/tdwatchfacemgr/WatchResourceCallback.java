package com.altania.tdwatchfacemgr;

import android.os.RemoteException;

import log.Logger;

/**
 * Passes the device's answer to "use this watch face" on to the client of WatchFaceService.
 */
public class WatchResourceCallback {
    public final WatchFaceService service;

    public WatchResourceCallback(WatchFaceService service) {
        this.service = service;
    }

    public void onResult(int code, String desc) {
        try {
            if (service.resultCallback != null) {
                service.resultCallback.onResult(code, desc);
            }
        } catch (RemoteException e) {
            Logger.error("WatchResourceCallback", "onResult RemoteException");
        }
    }
}
