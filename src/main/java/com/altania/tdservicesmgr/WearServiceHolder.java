/*
 * Keeps one process-wide binding to WearService in static state guarded by the class lock. bind
 * queues bind callbacks and starts the binding only once. The connection takes the real interface
 * out of a wrapper binder and publishes it in service. It then re-registers every stored device
 * state callback, broadcasts the success action within the app's own package and drains the queued
 * bind callbacks. register stores state callbacks so they last until, and across, each connection.
 */
package com.altania.tdservicesmgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.altania.tdcommonservice.IServiceBinder;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/**
 * Holds the app's binding to WearService. bind starts it once; when WearService answers, service
 * is set, the device state callbacks registered until then are handed to it, the app is told with
 * PHONE_SERVICE_BIND_SUCCESS and the bind callbacks hear onBind.
 */
public class WearServiceHolder {
    private static final String TAG = "WearServiceHolder";

    public static final String ACTION_BIND_SUCCESS = "com.altania.bone.action.PHONE_SERVICE_BIND_SUCCESS";

    public static volatile IWearPhoneServiceAIDL service;

    /**
     * True from a successful bindService call until the connection answers or drops, so repeated
     * bind calls start no second binding.
     */
    public static boolean binding;

    public static final List<BindCallback> bindCallbacks = new ArrayList<>();

    public static final List<IDeviceStateAIDLCallback> stateCallbacks = new ArrayList<>();

    public static Context context;

    public static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IWearPhoneServiceAIDL connected = null;
            // WearService answers with a wrapper binder. The service interface comes from
            // getServiceBinder with this app's package name, and a null or failing answer counts
            // as a refusal.
            IServiceBinder serviceBinder = IServiceBinder.Stub.asInterface(binder);
            try {
                if (serviceBinder != null) {
                    connected = IWearPhoneServiceAIDL.Stub.asInterface(
                            serviceBinder.getServiceBinder(context.getPackageName(), 0));
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "getServiceBinder RemoteException");
            }
            List<BindCallback> callbacks;
            List<IDeviceStateAIDLCallback> states;
            // The lists are copied under the lock and the callbacks run after it is released, so
            // remote calls and client code never hold the lock that bind and register need.
            synchronized (WearServiceHolder.class) {
                binding = false;
                service = connected;
                callbacks = new ArrayList<>(bindCallbacks);
                states = new ArrayList<>(stateCallbacks);
                // On refusal the binding is dropped but the queued bind callbacks stay, so the
                // next bind call retries and still notifies them.
                if (connected == null) {
                    context.unbindService(this);
                } else {
                    bindCallbacks.clear();
                }
            }
            if (connected == null) {
                Logger.error(TAG, "wear service refused the binding");
                return;
            }
            for (IDeviceStateAIDLCallback callback : states) {
                registerNow(callback);
            }
            Intent intent = new Intent(ACTION_BIND_SUCCESS);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            for (BindCallback callback : callbacks) {
                callback.onBind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Stored state callbacks are kept, so a later onServiceConnected registers them again
            // with the new service.
            synchronized (WearServiceHolder.class) {
                service = null;
                binding = false;
            }
        }
    };

    /**
     * Binds WearService unless a binding is there or under way; the callback hears when it is.
     */
    public static void bind(Context ctx, BindCallback callback) {
        synchronized (WearServiceHolder.class) {
            // When already bound, the callback hears onBind at once and is not queued.
            if (service != null) {
                if (callback != null) {
                    callback.onBind();
                }
                return;
            }
            if (callback != null) {
                bindCallbacks.add(callback);
            }
            if (binding) {
                return;
            }
            // The application context is stored rather than the caller's, because the static
            // binding lives on past the caller.
            context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
            binding = context.bindService(new Intent(context, WearService.class), connection, Context.BIND_AUTO_CREATE);
            // A failed bindService leaves binding false and the callback queued, so the next bind
            // tries again.
            if (!binding) {
                Logger.error(TAG, "bind WearService failed");
            }
        }
    }

    /**
     * Registers the device state callback with WearService now, or once it is bound.
     */
    public static void register(IDeviceStateAIDLCallback callback) {
        synchronized (WearServiceHolder.class) {
            // Equal callbacks are stored once, but the remote registration still happens on every
            // call while a service is bound.
            if (!stateCallbacks.contains(callback)) {
                stateCallbacks.add(callback);
            }
        }
        if (service != null) {
            registerNow(callback);
        }
    }

    public static void registerNow(IDeviceStateAIDLCallback callback) {
        IWearPhoneServiceAIDL current = service;
        if (current == null) {
            return;
        }
        try {
            current.registerDeviceStateCallBack(callback);
        } catch (RemoteException e) {
            Logger.error(TAG, "registerDeviceStateCallBack RemoteException");
        }
    }
}
