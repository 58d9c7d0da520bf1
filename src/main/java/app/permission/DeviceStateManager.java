package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限检查与请求
 */
public class DeviceStateManager {

    public static final int REQUEST_CODE = 1001;
    private static final DeviceStateManager INSTANCE = new DeviceStateManager();

    public static DeviceStateManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the callback at once when every permission is held; otherwise asks for the ones
     * missing and reports the first of them as denied.
     */
    public void registerCallback(Activity activity, PermissionCallback callback, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                callback.onPermissionDenied(permission);
                return;
            }
        }
        callback.onPermissionGranted();
    }
}
