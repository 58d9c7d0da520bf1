/*
 * Starts one shared background HandlerThread when the class loads; getHandler() builds a new
 * Handler on that thread's looper on each call.
 */
package log.file;

import android.os.Handler;
import android.os.HandlerThread;

public class LogThreadHolder {

    public static HandlerThread thread;

    static {
        thread = new HandlerThread("logfile_thread");
        thread.start();
    }

    public static Handler getHandler() {
        return new Handler(thread.getLooper());
    }
}
