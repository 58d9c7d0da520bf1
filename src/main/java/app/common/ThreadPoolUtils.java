/*
 * Runs background tasks on a shared pool of up to 20 named threads with no waiting queue. Any task
 * the pool refuses is passed to TaskExecutor instead of failing the caller.
 */
package app.common;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.elvitec.android.health.utils.TaskExecutor;
import log.Logger;

public class ThreadPoolUtils {

    /**
     * These sizes are read only once, when executor is built below; assigning new values later
     * does not resize the running pool.
     */
    public static int CORE_POOL_SIZE = 5;
    public static int MAX_POOL_SIZE = 20;
    public static int KEEP_ALIVE_SECONDS = 30;
    /**
     * A SynchronousQueue holds no tasks, so each submission needs an idle or newly created thread.
     * Once MAX_POOL_SIZE threads are busy, AbortPolicy throws RejectedExecutionException.
     */
    public static BlockingQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();
    public static ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger();
        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 0, so threads are named health-tpu-0, health-tpu-1 and so on.
            return new Thread(r,"health-tpu-" + threadNumber.getAndIncrement());
        }
    };
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue, threadFactory,
            new ThreadPoolExecutor.AbortPolicy());

    static {
        // Lets even the five core threads exit after 30 idle seconds, so an idle pool shrinks to
        // zero threads.
        executor.allowCoreThreadTimeOut(true);
    }
    /**
     * Always returns 0. A rejected command is handed to TaskExecutor, and the debug log line runs
     * only when the pool accepts the command.
     */
    public static int execute(Runnable command) {
        try {
            executor.execute(command);
            Logger.debug("ThreadPoolUtils", "activeCount : ", executor.getActiveCount(), " poolsSize ", executor.getPoolSize(),
                    " taskCount ", executor.getTaskCount());
        } catch (RejectedExecutionException e) {
            TaskExecutor.getInstance().execute(command);
        }
        return 0;
    }
}
