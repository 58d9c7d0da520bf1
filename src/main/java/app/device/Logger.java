/*
 * Three-level logging contract used by DispatchingLogger and the device code.
 */
package app.device;

public interface Logger {
  void debug(String msg);
  void error(String msg, Throwable throwable);
  void info(String msg);
}
