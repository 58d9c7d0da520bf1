/*
 * Callback contract for BLE events: text messages for error, connect, disconnect and status, a
 * stop signal, and data and connection broadcasts as Context and Intent.
 */
package app.bluetooth.callback;

import android.content.Context;
import android.content.Intent;

/**
 * @描述 : ble事件回调
 */
public interface BleEventListener {
    void onError(String message);
    void onStop();
    void onConnect(String message);
    void onDataEvent(Context context,Intent intent);
    void onConnectionEvent(Context context,Intent intent);
    void onDisconnect(String message);
    void onStatus(String message);
}
