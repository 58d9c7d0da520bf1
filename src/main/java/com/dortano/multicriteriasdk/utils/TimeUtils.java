/*
 * Formats the current local time as yyyy-MM-dd HH:mm:ss.
 */
package com.dortano.multicriteriasdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * 当前时间，yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
