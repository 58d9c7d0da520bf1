package ohos.security.deviceauth.sdk.utils;

/**
 * Stand-in for the platform device checks: this phone offers no system device-auth service.
 */
public class DeviceUtil {
    public static boolean isSystemServiceSupported() {
        return false;
    }
}
