// Stand-in for the Easemob chat UI demo's DateUtils (not on Maven Central; the app keeps the demo
// under its own package): the time label of a chat message, and whether two messages are close.
package com.elvitec.android.health.chatuidemo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Messages less than 30 seconds apart share one time label. */
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    public static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    public static boolean isCloseTime(long time1, long time2) {
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }
}
