/*
 * Receives a device name, device type and product id as the result.
 */
package app.ui.listener;

public interface DeviceResultCallback {

    void onResult(String deviceName, int deviceType, int productId);
}
