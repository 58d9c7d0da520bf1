/*
 * Runs an AsyncTask on the shared thread-pool executor, so several tasks can run in parallel
 * instead of queuing one after another.
 */
package com.elvitec.android.health.util;

import android.os.AsyncTask;

/**
 * 在线程池中并行执行 AsyncTask
 */
public class AsyncTaskUtil {

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
