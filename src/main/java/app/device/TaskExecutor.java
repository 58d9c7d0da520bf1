package app.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @描述 : 任务执行器，按名称与延时在线程池中执行任务（SafeRunnable 包装）
 */
public final class TaskExecutor {

    public final ScheduledExecutorService executorService;
    public final int priority;
    public final ThreadLocal<PendingCommand> pending = new ThreadLocal<>();
    public final ThreadLocal<Long> delay = new ThreadLocal<>();

    public TaskExecutor(int priority, int count) {
        this.priority = priority;
        this.executorService = Executors.newScheduledThreadPool(Math.max(1, count));
    }

    public PendingCommand current() {
        PendingCommand command = pending.get();
        if (command == null) {
            command = new PendingCommand();
            command.executor = MainThreadExecutor.getInstance();
            pending.set(command);
        }
        return command;
    }

    public TaskExecutor withName(String name) {
        current().name = name;
        return this;
    }

    public TaskExecutor withDelay(long time, TimeUnit unit) {
        delay.set(unit.toMillis(time));
        return this;
    }

    public void execute(Runnable runnable) {
        PendingCommand command = current();
        command.createdAt = System.currentTimeMillis();
        pending.remove();
        Long delayMillis = delay.get();
        delay.remove();
        Runnable task = new SafeRunnable(command).setRunnable(runnable);
        if (delayMillis != null && delayMillis > 0) {
            executorService.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        } else {
            executorService.execute(task);
        }
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public ExecutorService getExecutor() {
        return executorService;
    }

    public static final class ExecutorBuilder {
        public final int priority;
        public int count = 1;

        public ExecutorBuilder(int priority) {
            this.priority = priority;
        }

        public static ExecutorBuilder create(int priority) {
            return new ExecutorBuilder(priority);
        }

        public ExecutorBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public TaskExecutor build() {
            return new TaskExecutor(priority, count);
        }
    }
}
