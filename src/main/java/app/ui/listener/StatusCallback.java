package app.ui.listener;

/**
 * Receives separate event and result notifications, each with a code and a string.
 */
public interface StatusCallback {

    void onEvent(int code, String data);

    void onResult(int code, String message);
}
