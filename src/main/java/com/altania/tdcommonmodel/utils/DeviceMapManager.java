package com.altania.tdcommonmodel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.altania.tdcommonmodel.application.BaseApplication;

import java.util.Map;

/**
 * Small settings of the devices, kept in the app's shared preferences: one preferences file per
 * name (a device's identify, a module id, ...), values as strings or ints.
 */
public class DeviceMapManager {
    public static final String DEFAULT_FILE = "AltaniaWearSp";

    /**
     * The shared instance.
     */
    public static class Holder {
        public static final DeviceMapManager INSTANCE = new DeviceMapManager();
    }

    /**
     * The same shared instance, under the name other callers use.
     */
    public static class InstanceHolder {
        public static final DeviceMapManager INSTANCE = Holder.INSTANCE;
    }

    public static SharedPreferences prefs(Context context, String file) {
        Context ctx = context == null ? BaseApplication.appContext : context;
        return ctx.getSharedPreferences(file == null ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
    }

    public static String getStringValue(String key, String file, Context context) {
        return prefs(context, file).getString(key, "");
    }

    public static void putStringValue(String key, String value, String file, Context context) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void saveString(String key, String value, String file, Context context) {
        putStringValue(key, value, file, context);
    }

    public static String getValue(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    /**
     * Stores the value; the last argument is not used.
     */
    public static void putValue(Context context, String file, String key, String value, Object unused) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void saveData(Context context, String file, String key, String value, Object unused) {
        putValue(context, file, key, value, unused);
    }

    /**
     * Everything stored under the name, or null when nothing is.
     */
    public static Map<String, ?> getDeviceMap(Context context, String file) {
        Map<String, ?> all = prefs(context, file).getAll();
        return all.isEmpty() ? null : all;
    }

    /**
     * Stores a value for the device as text.
     */
    public void save(String identify, String key, Object value) {
        prefs(null, identify).edit().putString(key, String.valueOf(value)).apply();
    }

    public String query(String identify, String key) {
        return prefs(null, identify).getString(key, "");
    }

    public void saveInt(String file, String key, int value) {
        prefs(null, file).edit().putInt(key, value).apply();
    }

    public int queryInt(String file, String key) {
        return prefs(null, file).getInt(key, 0);
    }

    public int getIntValue(Context context, String file, String key, int defaultValue) {
        return prefs(context, file).getInt(key, defaultValue);
    }

    /**
     * Stores the state of one event report of the device.
     */
    public void saveReportSwitch(String identify, String key, int value) {
        saveInt(identify, key, value);
    }
}
