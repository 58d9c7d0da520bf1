package ohos.security.deviceauth.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the platform SDK's log helper: hands on to android.util.Log.
 */
public class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
