package app.base;

/**
 * Result of a request to the device: an error code (0 or 100000 on success, as each caller
 * uses it) and the data, or the error message.
 */
public interface ResultCallback2 {

    void onResult(int errorCode, Object data);
}
