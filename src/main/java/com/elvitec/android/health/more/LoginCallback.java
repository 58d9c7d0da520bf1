/*
 * Chat-server login callback for a switched account. On success it asks the activity to save
 * contacts. Errors and progress are ignored, so a failed login saves nothing.
 */
package com.elvitec.android.health.more;

import com.easemob.EMCallBack;

/**
 * 切换账号后登录聊天服务器的结果：成功时保存联系人。
 */
class LoginCallback implements EMCallBack {
    private final KYAccountManageActivity activity;

    LoginCallback(KYAccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.saveContacts();
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
