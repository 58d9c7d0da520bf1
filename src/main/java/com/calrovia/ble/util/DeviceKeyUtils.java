/*
 * Extracts the MAC part of a device key by cutting at the first '#'.
 */
package com.calrovia.ble.util;

/**
 * 设备键：MAC 地址与设备类型以 "#" 相连，例如 "AA:BB:CC:DD:EE:FF#PEDOMETER"
 */
public class DeviceKeyUtils {
    /**
     * Null or empty gives null; a key without '#' is returned whole.
     */
    public static String getMacAddress(String deviceKey) {
        if (deviceKey == null || deviceKey.length() == 0) {
            return null;
        }
        int index = deviceKey.indexOf('#');
        return index < 0 ? deviceKey : deviceKey.substring(0, index);
    }
}
