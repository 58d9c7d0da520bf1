/*
 * Delivers a numeric code together with a result string.
 */
package app.ui.listener;

public interface ResponseCallback {

    void onResponse(int code, String result);
}
