package com.altania.wear.utils;

import android.content.Context;
import android.text.TextUtils;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.utils.DeviceMapManager;
import com.google.gson.Gson;

/**
 * The connected and the last connected device, as DeviceSwitchManager keeps them in the
 * "current_connected_device" settings on each connection change.
 */
public class GlobalUtils {
    public static final String FILE = "current_connected_device";

    /**
     * The connected device, or null.
     */
    public static DeviceInfo getCurDeviceInfo(Context context) {
        return read(context, "curDeviceInfo");
    }

    /**
     * The device connected last, or null when none ever was.
     */
    public static DeviceInfo getLastDeviceInfo(Context context) {
        return read(context, "lastDeviceInfo");
    }

    public static DeviceInfo read(Context context, String key) {
        String json = DeviceMapManager.getStringValue(key, FILE, context);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, DeviceInfo.class);
    }
}
