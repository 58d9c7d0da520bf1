/*
 * Static logging helper that filters by tag: a message is dropped unless its tag was added with
 * enableTag. Messages that pass go to Logcat when enabled is set, and verbose and info also
 * require ClingSdk.mbEnableDebugMode. writeLog then forwards them to AppContextHolder.log when
 * debugOutput, enabled and ClingSdk.mbEnableDebugMode are all on. The tag set is shared static
 * state, so enabling a tag anywhere turns on its messages for every caller using that tag.
 */
package com.tortavia.clingsdk.util;

import android.util.Log;

import com.tortavia.clingsdk.ClingSdk;

import java.util.HashSet;
import java.util.Set;

public abstract class TagLogger {

    public static boolean enabled = true;
    protected static boolean debugOutput = false;

    protected static Set<String> enabledTags;

    protected TagLogger() {
    }

    /**
     * Without parameters the pattern is kept as written, so a literal percent sign in a plain
     * message is not parsed; with parameters, format("%d steps", 5) gives "5 steps".
     */
    protected static String format(String pattern, Object... parameters) {
        if (parameters == null || parameters.length <= 0) {
            return pattern;
        } else {
            return String.format(pattern, parameters);
        }
    }

    // forwards the message to the app log only when debug output is switched on
    protected static void writeLog(int priority, String TAG, String pattern, Object... parameters) {
        // debugOutput starts false, so by default nothing is forwarded beyond Logcat.
        if (!debugOutput || !ClingSdk.mbEnableDebugMode) {
            return;
        }
        if ( enabled ) {
            pattern = format(pattern, parameters);
            AppContextHolder.log(priority, TimeUtils.now(), TAG,  pattern);
        }
    }

    static {
        enabledTags = new HashSet<>();
    }

    private static String TAG = "p";

    /**
     * Adding a tag that is already present does nothing; the null check covers a set that was
     * never created.
     */
    public static void enableTag(String tag) {
        if (enabledTags == null) {
            enabledTags = new HashSet<>();
        }

        if (!isTagEnabled(tag)) {
            enabledTags.add(tag);
        }
    }

    public static void disableTag(String tag) {
        if (isTagEnabled(tag)) {
            enabledTags.remove(tag);
        }
    }

    private static boolean isTagEnabled(String tag) {
        return enabledTags != null && enabledTags.contains(tag);
    }

    public static void verbose(String TAG, String pattern, Object... parameters) {
        if (!isTagEnabled(TAG)) {
            return;
        }
        String message = format(pattern, parameters);
        if (ClingSdk.mbEnableDebugMode && enabled) {
            Log.v(TAG, message);
        }
        writeLog(Log.VERBOSE, TAG, pattern, parameters);

    }

    // logs the method that called it
    public static void trace(String TAG) {
        // If the stack has three or fewer frames, an empty method name is logged.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        verbose(TAG, "%s", stack.length > 3 ? stack[3].getMethodName() : "");
    }

    /**
     * info writes to Logcat at info level but passes Log.DEBUG to writeLog; debug below uses Log.i
     * and Log.INFO, and debug, warn and error reach Logcat without the SDK debug-mode check.
     */
    public static void info(String TAG, String pattern, Object... parameters) {
        if (!isTagEnabled(TAG)) {
            return;
        }
        if (ClingSdk.mbEnableDebugMode && enabled) {
            Log.i(TAG, format(pattern, parameters));
        }

        writeLog(Log.DEBUG, TAG, pattern, parameters);
    }

    public static void debug(String TAG, String pattern, Object... parameters) {
        if (!isTagEnabled(TAG)) {
            return;
        }
        String message = format(pattern, parameters);
        if ( enabled ) {
            Log.i(TAG, message);
        }

        writeLog(Log.INFO, TAG, pattern, parameters);
    }

    public static void warn(String TAG, String pattern, Object... parameters) {
        if (!isTagEnabled(TAG)) {
            return;
        }
        String message = format(pattern, parameters);
        if ( enabled ) {
            Log.w(TAG, message);
        }

        writeLog(Log.WARN, TAG, pattern, parameters);
    }

    public static void error(String TAG, String pattern, Object... parameters) {
        if (!isTagEnabled(TAG)) {
            return;
        }
        String message = format(pattern, parameters);
        if ( enabled ) {
            Log.e(TAG, message);
        }

        writeLog(Log.ERROR, TAG, pattern, parameters);
    }


    // logs the bytes as hex, 16 per line
    public static void dumpBytes(String TAG, byte[] data) {
        if (!isTagEnabled(TAG)) {
            return;
        }
        // Example: 20 bytes give one info line of 16 hex pairs and a second line of 4. Output goes
        // through info, so it also obeys info's debug-mode check.
        StringBuilder builder = new StringBuilder();
        int i = 0;
        if (enabled) {
            while (i < data.length) {
                builder.append(String.format("%02x ", data[i]));
                i++;
                if ((i % 16) == 0) {
                    info(TAG, builder.toString());
                    builder = new StringBuilder();
                }
            }

            if (builder.length() > 0 && enabled) {
                info(TAG, builder.toString());
            }
        }
    }
}
