/*
 * Only calls updateUnreadCount on its activity. The thread it runs on is chosen by whoever posts
 * it.
 */
package com.elvitec.android.health.plan;

/**
 * 收到聊天消息后在界面线程更新专家建议页面的未读数。
 */
class RefreshRunnable implements Runnable {
	private final ExpertAdviceActivity activity;

	RefreshRunnable(ExpertAdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateUnreadCount();
	}
}
