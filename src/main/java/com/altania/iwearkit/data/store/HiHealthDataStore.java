/*
 * Sends every kit request of the app through one bound service. call runs a KitCall at once when
 * the kit binder is known; otherwise it queues the call and starts a bind only if none is pending.
 * The connection then resolves the kit, empties the queue and runs each queued call through
 * execute. The static kit, binding, appContext and pendingCalls are shared by all callers and
 * guarded by the pendingCalls lock, except in execute, which reads kit once without it. Each
 * request method wraps its arguments in a CommonCall, so its answers and its failures both reach
 * deliver and come to the caller as a code and data pair.
 */
package com.altania.iwearkit.data.store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.altania.iwear.HiHealthDataQuery;
import com.altania.iwear.IBinderInterceptor;
import com.altania.iwear.ICommonCallback;
import com.altania.iwear.IDataReadResultListener;
import com.altania.iwear.IHiMelriLix;
import com.altania.iwear.IRealTimeDataCallback;
import com.altania.iwear.listener.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/**
 * The app's entry to the wear kit. The first call binds HiHealthService (action KIT_SERVICE in
 * this app), takes the kit binder from its interceptor and runs the calls queued until then; each
 * call's answer reaches its ResultCallback on the main thread, where the screens that call it
 * show it. Without the service every call answers 1.
 */
public class HiHealthDataStore {
    private static final String TAG = "HiHealthDataStore";

    /**
     * call restricts the intent to the caller's own package, so only a service of this app can
     * match the action.
     */
    public static final String ACTION_KIT_SERVICE = "com.altania.wear.action.KIT_SERVICE";

    /**
     * Passed unchanged as the first argument of the kit's execQuery and getDeviceList.
     */
    public static final int SUB_APP_ID = 0;

    /**
     * Null until a connection resolves the kit and again after a disconnect; call tests it under
     * the lock, while execute copies it once without the lock.
     */
    public static IHiMelriLix kit;

    /**
     * True from a successful bindService until either connection callback runs; while true, call
     * only queues and does not bind a second time.
     */
    public static boolean binding;

    /**
     * Application context kept from the last bind, so the connection can unbind itself when no kit
     * could be resolved.
     */
    private static Context appContext;

    /**
     * Calls waiting for the connection; this list is also the lock for kit, binding and
     * appContext.
     */
    public static final List<KitCall> pendingCalls = new ArrayList<>();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One call to the kit, run once the kit is bound.
     */
    public interface KitCall {
        /**
         * Receives the current non-null kit; a RemoteException thrown here is turned by execute
         * into fail(1, "RemoteException").
         */
        void run(IHiMelriLix kit) throws RemoteException;

        /**
         * Reports a failure that happened before the kit answered; every failure in this class
         * uses code 1.
         */
        void fail(int code, String message);
    }

    public static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            List<KitCall> calls;
            synchronized (pendingCalls) {
                binding = false;
                // The service binder is an interceptor, and the kit binder is asked from it by the
                // connected package name; a null interceptor or a RemoteException leaves kit null.
                IBinderInterceptor interceptor = IBinderInterceptor.Stub.asInterface(service);
                try {
                    kit = interceptor == null ? null : IHiMelriLix.Stub.asInterface(interceptor.getServiceBinder(name.getPackageName()));
                } catch (RemoteException e) {
                    kit = null;
                }
                // With no kit, the connection is unbound; binding is already false, so the next
                // call starts a new bind.
                if (kit == null && appContext != null) {
                    appContext.unbindService(this);
                }
                // The queue is copied and cleared under the lock, and the calls run after it is
                // released, so their remote calls do not hold up concurrent callers of call; when
                // kit is null each of them fails with code 1.
                calls = new ArrayList<>(pendingCalls);
                pendingCalls.clear();
            }
            Logger.info(TAG, "kit service connected ", kit != null);
            for (KitCall call : calls) {
                execute(call);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Resetting both fields makes the next call queue and bind again.
            synchronized (pendingCalls) {
                kit = null;
                binding = false;
            }
        }
    };

    public static void call(Context context, KitCall call) {
        synchronized (pendingCalls) {
            if (kit == null) {
                pendingCalls.add(call);
                if (!binding) {
                    Intent intent = new Intent(ACTION_KIT_SERVICE);
                    intent.setPackage(context.getPackageName());
                    appContext = context.getApplicationContext();
                    // bindService returns false when no service matches the intent; then only this
                    // call is taken back off the queue and failed at once with code 1, still
                    // inside the lock.
                    binding = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    if (!binding) {
                        Logger.error(TAG, "bind kit service failed");
                        pendingCalls.remove(call);
                        call.fail(1, "kit service not found");
                    }
                }
                return;
            }
        }
        // Reached only with kit non-null, and runs outside the lock.
        execute(call);
    }

    public static void execute(KitCall call) {
        // A single read into a local, so a disconnect on another thread between the null test and
        // run cannot hand run a null kit.
        IHiMelriLix current = kit;
        if (current == null) {
            call.fail(1, "kit service not connected");
            return;
        }
        try {
            call.run(current);
        } catch (RemoteException e) {
            call.fail(1, "RemoteException");
        }
    }

    /**
     * Hands an answer of the kit (which comes on its worker threads) to the callback on the main
     * thread.
     */
    public static void deliver(final ResultCallback callback, final int code, final Object data) {
        // A null callback means the answer is dropped without error.
        if (callback == null) {
            return;
        }
        // Already on the main thread the answer is delivered synchronously; from any other thread
        // it is posted and arrives later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResult(code, data);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, data);
            }
        });
    }

    /**
     * Adapts a ResultCallback to the kit's callback: errorCode becomes the code and the result
     * string the data, delivered on the main thread.
     */
    public static ICommonCallback.Stub commonCallback(final ResultCallback callback) {
        return new ICommonCallback.Stub() {
            @Override
            public void onResult(int errorCode, String result) {
                deliver(callback, errorCode, result);
            }
        };
    }

    /**
     * A call answered through an ICommonCallback.
     */
    public abstract static class CommonCall implements KitCall {
        public final ResultCallback callback;

        public CommonCall(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void fail(int code, String message) {
            // The message becomes the data, so fail(1, "RemoteException") reaches the caller as
            // onResult(1, "RemoteException").
            deliver(callback, code, message);
        }
    }

    /**
     * Reads the records of the query's sample type; the data comes as JSON with the error code.
     */
    public static void execQuery(Context context, final HiHealthDataQuery query, final int timeout, final ResultCallback callback) {
        call(context, new CommonCall(callback) {
            @Override
            public void run(IHiMelriLix kit) throws RemoteException {
                // dataType is dropped; the caller gets only errorCode and the data string.
                kit.execQuery(SUB_APP_ID, query, timeout, new IDataReadResultListener.Stub() {
                    @Override
                    public void onResult(String data, int errorCode, int dataType) {
                        deliver(callback, errorCode, data);
                    }
                });
            }
        });
    }

    /**
     * Reads the sleep result between the two times (seconds) for a sleeper of this age and sex.
     */
    public static void execQueryCoreSleepResult(Context context, final long startTime, final long endTime,
                                                final int age, final int sex, final ResultCallback callback) {
        call(context, new CommonCall(callback) {
            @Override
            public void run(IHiMelriLix kit) throws RemoteException {
                kit.execQueryCoreSleepResult(startTime, endTime, age, sex, commonCallback(callback));
            }
        });
    }

    /**
     * The paired devices as a JSON array.
     */
    public static void getDeviceList(Context context, final ResultCallback callback) {
        call(context, new CommonCall(callback) {
            @Override
            public void run(IHiMelriLix kit) throws RemoteException {
                kit.getDeviceList(SUB_APP_ID, new IRealTimeDataCallback.Stub() {
                    @Override
                    public void onResult(int errorCode) {
                        // A zero result of the start is not delivered; only a nonzero code reaches
                        // the caller, with "" as data.
                        if (errorCode != 0) {
                            deliver(callback, errorCode, "");
                        }
                    }

                    @Override
                    public void onChange(int type, String data) {
                        // type is passed on as the result code, so onChange(0, "[...]") reaches
                        // the caller as onResult(0, "[...]").
                        deliver(callback, type, data);
                    }
                });
            }
        });
    }

    public static void setContinueMeasureHeartRateEnable(Context context, final int enable, final ResultCallback callback) {
        call(context, new CommonCall(callback) {
            @Override
            public void run(IHiMelriLix kit) throws RemoteException {
                // enable is forwarded as given, without range checks; the answer comes back
                // through commonCallback like the other setters.
                kit.setContinueMeasureHeartRateEnable(enable, commonCallback(callback));
            }
        });
    }

    public static void setCoreSleepEnable(Context context, final int enable, final ResultCallback callback) {
        call(context, new CommonCall(callback) {
            @Override
            public void run(IHiMelriLix kit) throws RemoteException {
                kit.setCoreSleepEnable(enable, commonCallback(callback));
            }
        });
    }

    public static void setDeviceSwitchEnable(Context context, final String item, final boolean enable, final ResultCallback callback) {
        call(context, new CommonCall(callback) {
            @Override
            public void run(IHiMelriLix kit) throws RemoteException {
                kit.setDeviceSwitchEnable(item, enable, commonCallback(callback));
            }
        });
    }

    /**
     * Queries an item of the device with this address; params is a JSON object naming the item.
     */
    public static void query(Context context, final String deviceMac, final String params, final ResultCallback callback) {
        call(context, new CommonCall(callback) {
            @Override
            public void run(IHiMelriLix kit) throws RemoteException {
                // deviceMac and params are forwarded untouched; the kit's answer string is
                // delivered as the data.
                kit.queryAPI(deviceMac, params, commonCallback(callback));
            }
        });
    }

    public static void setSDKLogEnableAndLevel(Context context, final boolean enable, final int level, final ResultCallback callback) {
        call(context, new CommonCall(callback) {
            @Override
            public void run(IHiMelriLix kit) throws RemoteException {
                // Both arguments are passed unchanged; failures before the kit answers arrive
                // through CommonCall.fail.
                kit.setSDKLogEnableAndLevel(enable, level, commonCallback(callback));
            }
        });
    }
}
