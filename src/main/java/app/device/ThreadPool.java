/*
 * Lazily creates one shared cached thread pool, using double-checked locking on the volatile field
 * so concurrent first callers get the same executor.
 */
package app.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @描述 : 线程池
 */
public class ThreadPool {
    public static volatile ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadPool.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }
}
