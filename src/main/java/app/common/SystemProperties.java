/*
 * Wraps the platform's android.os.SystemProperties.get(String, String) in a Method that is
 * resolved reflectively once, at class load, and exposes string reads with a default. If the class
 * or method cannot be found, getMethod stays null and every getProperty call falls back to its
 * default instead of reading the property.
 */
package app.common;

import androidx.annotation.NonNull;
import android.text.TextUtils;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.util.BelbeLorLiteCommandUtil;
import log.Logger;

public class SystemProperties {
    public static Method getMethod;

    static {
        try {
            Class systemPropertiesCLass = Class.forName("android.os.SystemProperties");
            getMethod = BelbeLorLiteCommandUtil.findMethod(systemPropertiesCLass, "get", String.class, String.class);
            BelbeLorLiteCommandUtil.findMethod(systemPropertiesCLass, "getBoolean", String.class, boolean.class);
            BelbeLorLiteCommandUtil.findMethod(systemPropertiesCLass, "getInt", String.class, int.class);
            BelbeLorLiteCommandUtil.findMethod(systemPropertiesCLass, "getLong", String.class, long.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            BelbeLorLiteCommandUtil.logError("HAF_SystemProperties", "init SystemProperties ex=" + e);
        }
    }

    public static String getProperty(@NonNull String key) {
        return getProperty(key, "");
    }

    public static String getProperty(@NonNull String key, String defaultValue) {
        // An empty or null key, or an unresolved method, skips reflection and returns defaultValue
        // unchanged. That value is null if the caller passed null.
        if (TextUtils.isEmpty(key) || getMethod == null) {
            return defaultValue;
        }
        Object result = null;
        try {
            result = getMethod.invoke(null, key, defaultValue);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logger.warn("HAF_ReflectionUtils", "invokeMethod ex=" + e);
        }
        // A null or non-String result, including the null left by a caught invocation failure,
        // falls back to defaultValue.
        return result instanceof String ? (String) result : defaultValue;
    }
}
