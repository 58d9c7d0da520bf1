package wear.api;

/**
 * Hears a subscribed point-to-point channel of the device: each message, and the result of the
 * subscription.
 */
public interface P2PMsgCallback {
    void onMessage(int type, String message);

    void onResult(int errorCode, String result);
}
