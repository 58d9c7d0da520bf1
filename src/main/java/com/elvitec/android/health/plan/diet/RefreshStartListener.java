/*
 * Forwards ZrcListView's pull-to-refresh start to KYMyCollectRecipeActivity.refreshList and keeps
 * no state.
 */
package com.elvitec.android.health.plan.diet;

import zrc.widget.ZrcListView;

/**
 * 下拉刷新我的菜谱收藏：从第一页重新加载。
 */
class RefreshStartListener implements ZrcListView.OnStartListener {
	private final KYMyCollectRecipeActivity activity;

	RefreshStartListener(KYMyCollectRecipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.refreshList();
	}
}
