/*
 * Receives the chat server login result after registration. Success saves the default contact list
 * through the activity, while error and progress reports are ignored.
 */
package com.elvitec.android.health.login;

import com.easemob.EMCallBack;

/**
 * 注册后登录聊天服务器的结果：成功时保存默认联系人。
 */
class HxLoginCallback implements EMCallBack {
    private final KYRegisterActivity activity;

    HxLoginCallback(KYRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.saveDemoContactList();
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
