package ohos.security.deviceauth.sdk;

import android.content.Context;

import ohos.security.deviceauth.sdk.utils.DeviceUtil;
import ohos.security.deviceauth.sdk.utils.GlobalContext;
import ohos.security.deviceauth.sdk.utils.LogUtil;

/**
 * Entry to execute group management
 *
 */
public class DeviceAuthManager {
    /**
     * Keys expected in the paramJson of authDevice, as in its example.
     */
    public static final String JSON_KEY_PEER_CONN_DEVICE_ID = "peerConnDeviceId";
    /**
     * Key of service package name
     */
    public static final String JSON_KEY_SERVICE_PKG_NAME = "servicePkgName";
    public static final String TAG = "DeviceAuthManager";
    public static final Object LOCK = new Object();

    /**
     * The authentication form of device is not account level
     */
    public static final int AUTH_FORM_NON_ACCOUNT = 0;

    public final GroupAuthManager mGroupAuthManager;
    public static DeviceAuthManager sInstance;

    public DeviceAuthManager() {
        // The implementation is picked once per instance: the platform manager when the system
        // service is supported, otherwise the native one. It cannot change afterwards since the
        // field is final.
        if (DeviceUtil.isSystemServiceSupported()) {
            mGroupAuthManager = new PlatformGroupAuthManager();
        } else {
            mGroupAuthManager = new NativeGroupAuthManager();
        }
    }

    /**
     * Returns the singleton instance, singleton instance is returned.
     *
     * @return Singleton instance is returned.
     */
    public static DeviceAuthManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DeviceAuthManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Destroy the group management service.
     */
    public void destroyService() {
        mGroupAuthManager.destroyService();
    }

    /**
     * Initialize the group management service.
     *
     * @param context Application context
     * @return 0 is returned if the initialization is successful;
     *         otherwise the error code of the failed step is returned
     */
    public int initService(Context context) {
        // The global context must be set up before the manager. On a non-zero result the manager
        // is never initialized and that code is returned unchanged.
        int ret = GlobalContext.initContext(context);
        if (ret == 0) {
            return mGroupAuthManager.initService(context);
        }
        LogUtil.error(TAG, "Init context failed.");
        return ret;
    }

    /**
     * Send request to start the authentication
     *
     * @param requestId
     *            Request ID
     * @param paramJson
     *            Json strings in the format as follow:
     *            {"peerConnDeviceId":"86634102e16***********9a700-66816", "servicePkgName": "dms-pkg"}
     * @param callback
     *            The key parameter of the onTransmit callback enables the command proxy.
     *            You need to implement the callback and transfer the transparently transmitted data to the
     *            authenticator through channel. The processData API result is transmitted through the onTransmit,
     *            onFinish and onError callbacks.
     * @return The result of the underlying group authentication manager.
     */
    public int authDevice(long requestId, String paramJson, DeviceAuthCallback callback) {
        // This passes straight through, so behaviour depends on the implementation chosen in the
        // constructor.
        return mGroupAuthManager.authDevice(requestId, paramJson, callback);
    }

    /**
     * The authenticator processes the authentication request or data to be transmitted to the authenticator.
     *
     * @param requestId
     *            Request ID
     * @param payload
     *            authDevice interface returns data or remote response data
     * @param callback
     *            The key parameter of the onTransmit callback enables the command proxy.
     *            You need to implement the callback and transfer the transparently transmitted data to the
     *            authenticator through channel. The processData API result is transmitted through the onTransmit,
     *            onFinish and onError callbacks.
     * @return The result of the underlying group authentication manager.
     */
    public int processData(long requestId, byte[] payload, DeviceAuthCallback callback) {
        return mGroupAuthManager.processData(requestId, payload, callback);
    }
}
