/*
 * Holds shared thread pools. Static pools are created when the class loads, and executeTask uses
 * them to run AsyncTasks in parallel. A singleton's own fixed pool runs plain Runnables through
 * execute. The singleton is built before the static block runs, so the block's cached pool
 * overwrites the one the constructor made.
 */
package com.elvitec.android.health.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	private static final TaskExecutor INSTANCE = new TaskExecutor();
	public static ExecutorService singleThreadExecutor;
	public static ExecutorService taskExecutor;
	public static ExecutorService cachedThreadExecutor;
	private ExecutorService workExecutor;

	static {
		singleThreadExecutor = Executors.newSingleThreadExecutor();
		// Three threads per core plus two: 4 cores give 14 threads.
		taskExecutor = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors() * 3 + 2);
		cachedThreadExecutor = Executors.newCachedThreadPool();
	}

	private TaskExecutor() {
		// Two threads per core: 4 cores give 8.
		workExecutor = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors() * 2);
		cachedThreadExecutor = Executors.newCachedThreadPool();
	}

	@SuppressLint("NewApi")
	public static <T> void executeTask(AsyncTask<T, ?, ?> task, T... params) {
		// From API 11 on, plain execute runs tasks one at a time, so an explicit executor is
		// passed to run them in parallel.
		if (AppUtils.getSdkVersion() >= 11/*
										 * android.os.Build.VERSION_CODES.HONEYCOMB
										 */) {
			task.executeOnExecutor(taskExecutor, params);
		} else {
			task.execute(params);
		}
	}

	public static TaskExecutor getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable r) {
		workExecutor.execute(r);
	}
}
