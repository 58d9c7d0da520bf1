/*
 * Static thread helpers: detecting an Android runtime, naming a thread and giving it an
 * error-logging uncaught handler, and checking text for null or empty.
 */
package app.device;

/**
 * 线程的创建使用工具类
 */
public final class ThreadUtils {
    public static boolean isAndroid;

    static {
        // isAndroid ends up true only when android.os.Build can be loaded.
        try {
            Class.forName("android.os.Build");
            isAndroid = true;
        } catch (Exception e) {
            isAndroid = false;
        }
    }

    public static void bindThread(Thread t, String name, final Logger logger) {
        // Replaces any handler already set on t; with a null logger, uncaught errors go
        // unreported.
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (logger != null) {
                    logger.error(name, e);
                }
            }
        });
        t.setName(name);
    }

    public static boolean isTextEmpty(CharSequence text) {
        // Whitespace counts as content, so " " is not empty.
        return text == null || text.length() == 0;
    }

}
