package com.tortavia.clingsdk.util;

import android.app.Service;

/**
 * Base of the SDK's services (BLE connection and network); an Android Service (missing from the
 * tree; written from its subclasses).
 */
public abstract class BaseService extends Service {

    // the SDK's storage and settings live under the application of the first service started
    @Override
    public void onCreate() {
        super.onCreate();
        if (AppContextHolder.mContext == null) {
            AppContextHolder.mContext = getApplicationContext();
        }
    }

    // waits on the calling thread
    protected void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
