/*
 * Handles the add-device button. It first picks the permission set that matches the running API
 * level and requires all of those permissions. It then ignores rapid repeat taps. Finally it
 * either shows the add-device dialog when a device is already connected or opens the device list
 * screen.
 */
package app.ui.listener;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.altania.wear.DeviceListActivity;
import com.altania.wear.MainActivity;
import com.altania.wear.R;

import log.Logger;
import app.permission.DeviceStateManager;

/**
 * 连接按钮点击事件监听器
 */
public class ConnectButtonClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ConnectButtonClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // API 31 and above needs the location and Bluetooth set, 30
        // needs the Api29 set, and 29 and below need the base set.
        String[] locationPermissions = MainActivity.locationPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            locationPermissions = MainActivity.locationAndBluetoothPermissions;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            locationPermissions = MainActivity.locationPermissionsApi29;
        }
        // If any required permission is missing, the click shows the denial dialog and stops, so
        // neither the debounce check nor navigation happens.
        if (!DeviceStateManager.getInstance().checkPermissions(activity, locationPermissions)) {
            Logger.info("Aar-WearUI-MainActivity", "no hava location permission");
            activity.showPermissionDeniedDialog();
            return;
        }
        Logger.info("Aar-WearUI-MainActivity", " hava location permission");
        // The debounce check is keyed by the add_device view id, so repeat taps within the
        // activity's window are only logged.
        if (!activity.isFastDoubleClick(R.id.add_device)) {
            // With a device already connected, a dialog is shown instead of the search screen.
            if (activity.hasConnectedDevice()) {
                Logger.info("Aar-WearUI-MainActivity", "has Connect Device");
                activity.showAddDeviceDialog();
            } else {
                Logger.info("Aar-WearUI-MainActivity", "has not Connect Device jump DeviceListActivity");
                Intent intent = new Intent(activity, DeviceListActivity.class);
                activity.startActivity(intent);
            }
        } else {
            Logger.info("Aar-WearUI-MainActivity", "isFastDoubleClick repeat");
        }

    }
}
