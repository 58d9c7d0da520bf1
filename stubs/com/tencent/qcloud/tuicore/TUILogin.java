// Stand-in for Tencent TUICore's TUILogin (not on Maven Central). Chat (IM/TUI) is a service that
// is not rebuilt: no user is logged in to it, and a login is refused.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {

    /** The IM service's code for "the SDK is not initialised". */
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;

    public static boolean isUserLogined() {
        return false;
    }

    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        if (callback != null) {
            callback.onError(ERR_SDK_NOT_INITIALIZED, "IM service not available");
        }
    }

    public static void logout(TUICallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
