/*
 * Runs background work on one bounded thread pool and posts work to the main thread through a
 * Handler. The pool keeps its core threads, queues up to 128 waiting tasks, and adds threads up to
 * the maximum only once that queue is full. Beyond that point, ThreadPoolExecutor's default policy
 * rejects the task with an exception.
 */
package com.elvitec.android.health.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 此类用来设定线程池任务
 */
public class ThreadUtil {
	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * Core size is CPU count minus one, clamped to the range 2 to 4: 1 core gives 2, 4 cores give
	 * 3, and 8 cores give 4.
	 */
	private static final int CORE_POOL_SIZE = Math.max(2,
			Math.min(CPU_COUNT - 1, 4));
	/**
	 * Two threads per core plus one: 4 cores give 9.
	 */
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final int KEEP_ALIVE_SECONDS = 30;

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			// Numbers threads "ThreadUtil #1", "#2", and so on, across the life of the pool.
			return new Thread(r, "ThreadUtil #" + threadNumber.getAndIncrement());
		}
	};

	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
			128);

	private static Executor backgroundExecutor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
			TimeUnit.SECONDS, workQueue, THREAD_FACTORY);

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void postToMainThread(Runnable r) {
		mainHandler.post(r);
	}

	public static void execute(Runnable r) {
		backgroundExecutor.execute(r);
	}
}
