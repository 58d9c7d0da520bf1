// Stand-in for Tencent TUICore's TUILogin (not on Maven Central). Chat (IM/TUI) is a service that
// is not rebuilt: a login with the userSig that the app's server issued at sign-in is taken as it
// is, and the user stays logged in until logout.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {

    private static String loginUser;

    public static boolean isUserLogined() {
        return loginUser != null;
    }

    /** The user id of the login, or null. */
    public static String getLoginUser() {
        return loginUser;
    }

    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        loginUser = userId;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void logout(TUICallback callback) {
        loginUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
