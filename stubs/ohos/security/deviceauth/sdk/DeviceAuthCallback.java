package ohos.security.deviceauth.sdk;

/**
 * Stand-in for the platform device authentication callback (the platform service is not
 * available here): hears data to pass on, the end and errors of an authentication.
 */
public interface DeviceAuthCallback {
    boolean onTransmit(long requestId, byte[] data);

    void onFinish(long requestId, int operationCode, String returnData);

    void onError(long requestId, int operationCode, int errorCode, String errorReturn);
}
