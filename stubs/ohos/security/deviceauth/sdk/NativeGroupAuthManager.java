package ohos.security.deviceauth.sdk;

import android.content.Context;

/**
 * Stand-in for the platform's group authentication (not available on this phone): the service
 * does not start and every request answers "not supported" (-1) through onError.
 */
public class NativeGroupAuthManager implements GroupAuthManager {
    public static final int NOT_SUPPORTED = -1;

    @Override
    public int initService(Context context) {
        return NOT_SUPPORTED;
    }

    @Override
    public int authDevice(long requestId, String authParamsJson, DeviceAuthCallback callback) {
        if (callback != null) {
            callback.onError(requestId, 0, NOT_SUPPORTED, "device auth not supported");
        }
        return NOT_SUPPORTED;
    }

    @Override
    public int processData(long requestId, byte[] data, DeviceAuthCallback callback) {
        return authDevice(requestId, null, callback);
    }

    @Override
    public void destroyService() {
    }
}
