/*
 * Plain holder tying a command name to its handler, executor, listener and creation time.
 */
package app.device;

import java.util.concurrent.Executor;

public final class PendingCommand {
    public String name;
    public Logger handler;

    public Executor executor;
    public Callback listener;
    public long createdAt;
}
