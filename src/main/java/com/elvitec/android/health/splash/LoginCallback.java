/*
 * Result of the chat account login. On success it loads all stored conversations and then has the
 * splash activity build its contacts. A failure is only logged with its code and message, and
 * progress updates are ignored.
 */
package com.elvitec.android.health.splash;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.elvitec.android.health.util.DebugLog;

/**
 * 聊天账号登录的结果: 成功后载入会话并建立默认联系人。
 */
class LoginCallback implements EMCallBack {

	final KYSplashActivity activity;

	LoginCallback(KYSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		EMChatManager.getInstance().loadAllConversations();
		activity.initContacts();
	}

	@Override
	public void onError(int code, String message) {
		DebugLog.w("DevLog", "chat login failed " + code + " " + message);
	}

	@Override
	public void onProgress(int progress, String status) {
	}
}
