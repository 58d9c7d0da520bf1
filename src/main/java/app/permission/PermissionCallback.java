package app.permission;

/**
 * 权限请求结果回调
 */
public abstract class PermissionCallback {

    public abstract void onPermissionGranted();

    public abstract void onPermissionDenied(String permission);
}
