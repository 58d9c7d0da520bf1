package app.fitness;

import app.device.TaskExecutor;

public class TaskRunner {
    /**
     * Shared by every caller. The field is public and non-final, so it can be reassigned.
     */
    public static TaskExecutor EXECUTOR = new TaskExecutor(2, 4);

    public static void execute(String tag, Runnable runnable) {
        EXECUTOR.withName(tag).execute(runnable);
    }
}
