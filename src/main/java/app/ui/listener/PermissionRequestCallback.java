/*
 * Implements the permission result callback by logging only. A grant logs "onGranted", and a
 * denial logs the denied permission name, with no change to UI or state.
 */
package app.ui.listener;

import com.altania.wear.MainActivity;

import log.Logger;
import app.permission.PermissionCallback;
import app.text.CommandHelper;

/**
 * 通用权限请求回调处理器
 */
public class PermissionRequestCallback extends PermissionCallback {

    public PermissionRequestCallback(MainActivity activity) {
    }

    @Override
    public void onPermissionGranted() {
        Logger.info("Aar-WearUI-MainActivity", "onGranted");
    }

    @Override
    public void onPermissionDenied(String permission) {
        Logger.info("Aar-WearUI-MainActivity", CommandHelper.concat("onDenied permission: ", permission));
    }

}
