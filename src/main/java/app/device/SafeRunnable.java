/*
 * Wraps a Runnable or Callable for a worker thread, naming the thread after the PendingCommand. It
 * logs through a DispatchingLogger built from the command's handler, executor and listener.
 */
package app.device;

import java.util.concurrent.Callable;

/**
 * 执行异步任务(Calable任务)
 */
public final class SafeRunnable implements Runnable {

    public String threadName;
    public DispatchingLogger reporter;
    public Runnable runnable;
    public Callable callable;

    public SafeRunnable(PendingCommand command) {
        this.threadName = command.name;
        this.reporter = new DispatchingLogger(command.handler, command.executor, command.listener);
    }

    public SafeRunnable setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    /**
     * The runnable wins when both are set. A Callable's result goes to onSuccess and its exception
     * to error, while a Runnable's exception escapes to the bindThread handler and skips the final
     * info log.
     */
    @Override
    public void run() {
        ThreadUtils.bindThread(Thread.currentThread(), threadName, reporter);
        reporter.debug(threadName);
        if (runnable != null) {
            runnable.run();
        } else if (callable != null) {
            try {
                Object result = callable.call();
                reporter.onSuccess(result);
            } catch (Exception e) {
                reporter.error(threadName, e);
            }
        }
        reporter.info(threadName);
    }
}
