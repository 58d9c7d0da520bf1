package wear.api;

/**
 * Hears the device's answer to one point-to-point message.
 */
public interface P2PResponseCallback {
    void onResponse(int errorCode, String result);
}
