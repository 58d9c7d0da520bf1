/*
 * Defines the operations DeviceAuthManager forwards unchanged to either a platform-service or a
 * native implementation, chosen once when it is constructed.
 */
package ohos.security.deviceauth.sdk;

import android.content.Context;

public interface GroupAuthManager {
    int initService(Context context);
    int authDevice(long requestId, String authParamsJson, DeviceAuthCallback callback);
    int processData(long requestId, byte[] data, DeviceAuthCallback callback);
    void destroyService();
}
