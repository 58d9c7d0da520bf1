/*
 * Builds a new IntentFilter on each call that matches the four device broadcast actions: data,
 * connect status, detection status and serial number.
 */
package app.device;

import android.content.IntentFilter;

public class DeviceIntentFilters {
    public static IntentFilter create() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sn_action_device_data");
        filter.addAction("sn_action_device_connect_status");
        filter.addAction("sn_action_device_detection_status");
        filter.addAction("action_data_serial_number");

        return filter;
    }
}
