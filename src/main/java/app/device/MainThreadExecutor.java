/*
 * Executor that runs tasks on the Android main thread: inline when already there, otherwise by
 * posting to a main-Looper Handler.
 */
package app.device;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

    public static MainThreadExecutor INSTANCE = new MainThreadExecutor();

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(final Runnable command) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run(); // 当前就在主线程，直接运行
        } else {
            // Posted tasks run later, after messages already queued on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    command.run();
                }
            });
        }
    }
}
