/*
 * Runs a bound service that gives out a binder only to bind intents carrying the kit action. That
 * binder, an interceptor, then gives out the main kit binder, but only when the calling process's
 * uid maps to this app's own package name. Both binders are created lazily on first request and
 * kept in instance fields, so later requests reuse the same objects. The kit binder's check and
 * creation run under the shared static lock.
 */
package com.altania.iwearservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import app.melrilix.binder.HiMelriLixBinder;
import log.Logger;

import com.altania.iwear.IBinderInterceptor;
import com.altania.iwear.IHiMelriLix;

/**
 * 入口服务
 */
public class HiHealthService extends Service {
    public static final Object lock = new Object();
    private static final String TAG = "HiH_HiHealthService";
    private static final String ACTION = "com.altania.wear.action.KIT_SERVICE";
    private static final String PID_SPLITE_CHAR = ":";

    public IHiMelriLix.Stub kitStub = null;
    public IBinderInterceptor.Stub interceptorStub = null;

    public HiHealthService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind intent = " + intent);
        // An intent with no action or any other action gets null, so that bind receives no binder.
        if (intent != null && ACTION.equals(intent.getAction())) {
            if (null == interceptorStub) {
                interceptorStub = new InterceptorBinder(HiHealthService.this);
            }
            return interceptorStub;
        }
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate()");
        Context context = getApplicationContext();
    }

    /**
     * 拦截器的binder
     */
    public static class InterceptorBinder extends IBinderInterceptor.Stub {
        /** 入口服务实例 */
        public HiHealthService service;

        /**
         * 构造函数
         * @param s HiHealthService
         */
        public InterceptorBinder(HiHealthService s) {
            service = s;
        }


        @Override
        public IBinder getServiceBinder(String name) {
            synchronized (lock) {
                // Read inside the incoming binder call, this is the remote caller's uid, not this
                // process's uid.
                int callingUid = Binder.getCallingUid();
                Context context = service.getApplicationContext();
                PackageManager packageManager = context.getPackageManager();
                String packageName = packageManager.getNameForUid(callingUid);
                Logger.info(TAG, "getServiceBinder uid:" + callingUid + " packageName:" + packageName);
                if (!TextUtils.isEmpty(packageName)) {
                    // Only the text before the first colon is kept, so "a.b:1000" becomes "a.b"; a
                    // name without a colon stays whole.
                    String[] res = packageName.split(PID_SPLITE_CHAR);
                     packageName = res[0];
                }
                // 只给本应用自己的调用方
                if (!context.getPackageName().equals(packageName)) {
                    // A null or empty name, or any other package, gets no kit binder.
                    return null;
                }

                // Made once and then returned to every permitted caller.
                if (null == service.kitStub) {
                    service.kitStub = new HiMelriLixBinder(context);
                }
                return service.kitStub;
            }
        }
    }


}
