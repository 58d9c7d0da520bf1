/*
 * Runnable device job with a work step, retry decision and completion hook.
 */
package app.device;

public abstract class DeviceTask implements Runnable {

  /**
   * Completion hook that does nothing by default; subclasses override it to react to success or
   * failure.
   */
  public void onFinished(boolean success) {

  }

  public abstract void doWork();

  public abstract boolean shouldRetry();
}
