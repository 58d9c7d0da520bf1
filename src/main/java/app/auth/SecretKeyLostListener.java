package app.auth;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

/**
 * 设备密钥认证结果与密钥丢失回调
 */
public interface SecretKeyLostListener {

    void onSecretKeyLost(DeviceInfo deviceInfo);

    void onAuthSuccess(DeviceInfo deviceInfo);

    void onAuthFailure(DeviceInfo deviceInfo);
}
