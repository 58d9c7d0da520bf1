/*
 * Adapts both Logger and Callback by posting every call onto the given executor, so the wrapped
 * logger and callback run on whatever thread that executor uses. A null logger or callback makes
 * the matching calls no-ops, but the executor must be non-null whenever a target is present.
 * error() reaches both targets: the throwable goes to the callback and the message goes to the
 * logger.
 */
package app.device;

import java.util.concurrent.Executor;

public final class DispatchingLogger implements Logger, Callback {

  public DispatchingLogger(Logger logger, Executor executor, Callback callback) {
    this.logger = logger;
    this.executor = executor;
    this.callback = callback;
  }

  public Logger logger;
  public Executor executor;
  public Callback callback;

  @Override
  public void onSuccess(final Object data) {
    if (callback == null) return;
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // An exception thrown by the callback is passed to onError, which posts a second task to
        // the same executor instead of letting it escape run().
        try {
          callback.onSuccess(data);
        } catch (Throwable e) {
          onError(e);
        }
      }
    });
  }

  @Override
  public void debug(final String msg) {
    if (logger == null) return;
    executor.execute(new Runnable() {
      @Override
      public void run() {
        logger.debug(msg);
      }
    });
  }

  @Override
  public void onError(final Throwable throwable) {
    if (callback == null) return;
    executor.execute(new Runnable() {
      @Override
      public void run() {
        callback.onError(throwable);
      }
    });
  }

  @Override
  public void error(final String msg, final Throwable throwable) {
    // Runs before the logger null check, so the callback still hears of the error when no logger
    // is set.
    onError(throwable);
    if (logger == null) return;
    executor.execute(new Runnable() {
      @Override
      public void run() {
        logger.error(msg, throwable);
      }
    });
  }

  @Override
  public void info(final String msg) {
    if (logger == null) return;
    executor.execute(new Runnable() {
      @Override
      public void run() {
        logger.info(msg);
      }
    });
  }
}
