/*
 * Singleton wrapper over the Tencent IM SDKs. It logs in through TUILogin with the fixed SDKAPPID
 * and a server-supplied userId and userSig, and logs out with a caller-supplied callback. It also
 * sets the nickname and avatar URL through V2TIMManager. Login and profile results are only
 * written to the log, so callers of those two methods get no success or failure signal.
 */
package com.elvitec.android.health.trtc.call;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

/**
 * 腾讯即时通讯/音视频通话的登录、退出与个人资料
 */
public class TRTCLogin {

    /** 即时通讯应用的 SDKAppID(由服务器下发的 userSig 与之对应) */
    public static final int SDKAPPID = 0;

    private static TRTCLogin instance;

    private TRTCLogin() {
    }

    /**
     * Creation is lazy and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized TRTCLogin getInstance() {
        if (instance == null) {
            instance = new TRTCLogin();
        }
        return instance;
    }

    /**
     * 用服务器返回的 userId 与 userSig 登录即时通讯; userSig 为空时不登录
     */
    public void TRTCLogin(Context context, String userId, String userSig) {
        // An empty or null userId or userSig returns before any SDK call.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            Logger.d("userSig为空");
            return;
        }
        // The SDK gets the application context, which outlives the caller's activity.
        TUILogin.login(context.getApplicationContext(), SDKAPPID, userId, userSig, new TUICallback() {
            @Override
            public void onSuccess() {
                Logger.d("腾讯即时通讯登录成功");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger.d("腾讯即时通讯登录失败:" + errorCode + " " + errorMessage);
            }
        });
    }

    public void TRTCLogout(TUICallback callback) {
        TUILogin.logout(callback);
    }

    /**
     * 更新即时通讯中的昵称与头像
     */
    public void setSelfProfile(Context context, String nickName, String faceUrl) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(nickName);
        info.setFaceUrl(faceUrl);
        // Only the nickname and face URL are set on the info object, and the result is only
        // logged.
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.d("更新个人资料成功");
            }

            @Override
            public void onError(int code, String desc) {
                Logger.d("更新个人资料失败:" + code + " " + desc);
            }
        });
    }
}
