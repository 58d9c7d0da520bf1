package app.fitness;

import android.os.AsyncTask;

import app.device.TaskExecutor;

public class TaskRunner {
    /**
     * Shared by every caller. The field is public and non-final, so it can be reassigned.
     */
    public static TaskExecutor EXECUTOR = new TaskExecutor(2, 4);

    public static void execute(String tag, Runnable runnable) {
        EXECUTOR.withName(tag).execute(runnable);
    }

    /** The older screens' tasks: run as the app's other AsyncTasks are. */
    public static <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
        com.elvitec.android.health.utils.TaskExecutor.executeTask(task, params);
    }
}
