package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备密钥的本地保存（按设备标识），以及日志用的十六进制分组显示
 */
public class HexFormatter {

    /** Where the key received from the watch is kept, as hex of its encoded form. */
    public static final String DEVICE_KEY_PREFS = "btsdk_sharedpreferences_name6";

    private static HexFormatter instance;

    public static synchronized HexFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new HexFormatter();
        }
        return instance;
    }

    public static String getDeviceKey(String deviceIdentify, Context context) {
        return context.getSharedPreferences(DEVICE_KEY_PREFS, Context.MODE_PRIVATE).getString(deviceIdentify, "");
    }

    public void saveValue(String deviceIdentify, String value, String prefsName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putString(deviceIdentify, value).apply();
    }

    /**
     * Hex text in groups of two, e.g. "0A0B" gives "0A 0B".
     */
    public static String format(String hex) {
        if (hex == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(hex, i, Math.min(i + 2, hex.length()));
        }
        return sb.toString();
    }
}
