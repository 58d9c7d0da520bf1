package device.manager;

/**
 * Waits for one reply of the device: the result code and the whole frame as upper-case hex.
 */
public interface SendCustListener {
    void onResult(int code, String data);
}
