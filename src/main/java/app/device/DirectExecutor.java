/*
 * Executor that runs each task at once on the calling thread, shared through INSTANCE.
 */
package app.device;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {

    public static DirectExecutor INSTANCE = new DirectExecutor();

    public static DirectExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
