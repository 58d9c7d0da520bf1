// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not on Maven Central). Chat is a service
// that is not rebuilt: the user is logged in while the TUILogin stand-in holds a login, and calls
// succeed quietly.
package com.tencent.imsdk.v2;

import com.tencent.qcloud.tuicore.TUILogin;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager instance = new V2TIMManager();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public int getLoginStatus() {
        return TUILogin.isUserLogined() ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public void callExperimentalAPI(String api, Object param, V2TIMValueCallback<Object> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
