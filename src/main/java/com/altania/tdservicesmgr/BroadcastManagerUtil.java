/*
 * Lazily created, process-wide wrapper around LocalBroadcastManager. getInstance builds it on the
 * first call that passes a non-null context. The three instance methods pass straight through to
 * the manager.
 */
package com.altania.tdservicesmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Broadcasts inside this app (local broadcasts) for the notifications the app pushes to the
 * device.
 */
public class BroadcastManagerUtil {
    public static BroadcastManagerUtil instance;

    public final LocalBroadcastManager manager;

    public BroadcastManagerUtil(Context context) {
        this.manager = LocalBroadcastManager.getInstance(context);
    }

    public static synchronized BroadcastManagerUtil getInstance(Context context) {
        // A null context before creation returns null. Once the instance exists, any later context
        // is ignored.
        if (instance == null && context != null) {
            // The application context is used when present so the singleton does not keep a
            // short-lived context; the given context is the fallback when it is null.
            instance = new BroadcastManagerUtil(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * Returns false when no registered receiver matched the intent.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
