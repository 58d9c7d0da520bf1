/*
 * Application base class that keeps a static application Context and chooses which app-layer
 * package name to report, based on the package the process runs under. attachBaseContext runs
 * first and sets both values. onCreate then replaces the context with the application context and
 * initializes Logger when a log configuration exists. getAppPackage can be called statically at
 * any time and returns the default package until a context is set.
 */
package com.altania.tdcommonmodel.application;

import android.app.Application;
import android.content.Context;

import app.text.CommandHelper;

import log.Logger;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    public static String appPackage = "com.altania.wear";
    public static Context appContext;

    /**
     *
     * get app layer package
     *
     * @return appPackage
     */
    public static String getAppPackage() {
        // A null context means attachBaseContext has not run yet, so the returned value is still
        // the static default; the method logs an error but still returns it.
        if (appContext == null) {
            Logger.error(TAG, CommandHelper.newBuilder("Context is null for getAppPackage = ").append(appPackage).toString());
        }
        return appPackage;
    }

    /**
     * set the app layer package
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
        if ("com.altania.bone".equals(getPackageName())) {
            appPackage = "com.altania.bone";
        } else if ("com.altania.weartool".equals(getPackageName())) {
            appPackage = "com.altania.weartool";
        } else {
            appPackage = "com.altania.wear";
        }
        Logger.debug(TAG, CommandHelper.newBuilder("AppType = ").append(appPackage).toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        String appName = getPackageName();
        Logger.context = this;
        // the logger is only initialized once its configuration is present
        if (Logger.logConfig != null && appName != null) {
            Logger.initialize(this, appName);
        }
        Logger.info(TAG, "BaseApplication onCreate");
    }
}
