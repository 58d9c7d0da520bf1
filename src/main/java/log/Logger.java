package log;

import android.content.Context;
import android.util.Log;

/**
 * The app's own logger, called under several names in the tree (log.Logger, app.log.Logger,
 * logging.Logger, v2.Logger, app.logging.Logger): one tag and any number of message parts,
 * joined and handed on to android.util.Log. The forms with a domain and a level ("01", 1, ...)
 * log the same way; logging can be switched off with disableLogging.
 */
public class Logger {

    /** Set by BaseApplication.onCreate. */
    public static Context context;

    /** Configuration of the log files; initialize runs only once it is set. */
    public static Object logConfig;

    public static final SessionState sessionState = new SessionState();

    private static volatile boolean enabled = true;

    /**
     * Log level of the running session: 0 debug, 1 info, 2 warn, 3 error, 4 off.
     */
    public static class SessionState {
        public int logLevel = 0;
        public int savedLevel = 0;

        public void save() {
            savedLevel = logLevel;
        }
    }

    public static void initialize(Context ctx, String appName) {
        context = ctx;
        enabled = true;
        Log.i("Logger", "initialize " + appName);
    }

    public static void disableLogging(Context ctx, String packageName) {
        // A null context throws here, as the callers expect.
        Log.i("Logger", "disableLogging " + ctx.getPackageName() + " " + packageName);
        enabled = false;
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            for (Object o : msg) {
                sb.append(o);
            }
        }
        return sb.toString();
    }

    private static void print(int priority, int level, String tag, Object... msg) {
        if (!enabled || level < sessionState.logLevel) {
            return;
        }
        Log.println(priority, tag == null ? "Logger" : tag, join(msg));
    }

    public static void d(String tag, Object... msg) {
        print(Log.DEBUG, 0, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        print(Log.INFO, 1, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        print(Log.WARN, 2, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        print(Log.ERROR, 3, tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        d(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        i(tag, msg);
    }

    public static void warn(String tag, Object... msg) {
        w(tag, msg);
    }

    public static void error(String tag, Object... msg) {
        e(tag, msg);
    }

    public static void log(String domain, int level, String tag, Object... msg) {
        print(Log.INFO, 1, tag, msg);
    }

    public static void event(String domain, int level, String tag, Object... msg) {
        log(domain, level, tag, msg);
    }

    public static void report(String domain, int level, String tag, Object... msg) {
        log(domain, level, tag, msg);
    }

    public static void printData(String domain, int level, String tag, Object... msg) {
        log(domain, level, tag, msg);
    }

    public static void printLog(String domain, int level, String tag, Object... msg) {
        log(domain, level, tag, msg);
    }

    public static void logWithCode(String domain, int level, String tag, Object... msg) {
        log(domain, level, tag, msg);
    }

    public static void infoWithLevel(String domain, int level, String tag, Object... msg) {
        log(domain, level, tag, msg);
    }

    public static void debugWithLevel(String domain, int level, String tag, Object... msg) {
        print(Log.DEBUG, 0, tag, msg);
    }
}
