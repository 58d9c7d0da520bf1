/*
 * Logout callback used before switching to a third-party account. Whatever the outcome, it passes
 * the stored login info to finishOpenConnectLogin.
 */
package com.elvitec.android.health.more;

import com.easemob.EMCallBack;
import com.elvitec.android.health.login.LoginInfo;

/**
 * 切换到所选第三方账号前先退出当前账号：退出完成后(在主线程)保存新账号的登录信息并跳转。
 */
class OpenConnectLogoutCallback implements EMCallBack {
    private final KYAccountManageActivity activity;
    private final LoginInfo loginInfo;

    OpenConnectLogoutCallback(KYAccountManageActivity activity, LoginInfo loginInfo) {
        this.activity = activity;
        this.loginInfo = loginInfo;
    }

    @Override
    public void onSuccess() {
        // Posted to the UI thread, so the activity is updated there regardless of which thread
        // runs the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finishOpenConnectLogin(loginInfo);
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        // Errors fall through to the success path, so a failed logout still continues the switch
        // to the new account.
        onSuccess();
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
