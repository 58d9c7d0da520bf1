package app.util;

import android.content.Context;

/**
 * 设备密钥读取：BelbeLorLiteAuthManager 认证成功后按设备标识保存的密钥
 */
public class DeviceSecretManager {

    /** The key derived at authentication, hex of its encoded form. */
    public static final String SECRET_PREFS = "btsdk_sharedpreferences_name5";

    private static DeviceSecretManager instance;

    public static synchronized DeviceSecretManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSecretManager();
        }
        return instance;
    }

    public static String getDeviceSecretHex(String deviceIdentify, Context context) {
        return context.getSharedPreferences(SECRET_PREFS, Context.MODE_PRIVATE).getString(deviceIdentify, "");
    }

    /**
     * The encoded key, as getThisKey takes it.
     */
    public String getDeviceSecret(String deviceIdentify, Context context) {
        return BelbeLorLiteCommandUtil.hexToString(getDeviceSecretHex(deviceIdentify, context));
    }
}
