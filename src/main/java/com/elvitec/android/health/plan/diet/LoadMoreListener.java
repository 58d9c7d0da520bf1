/*
 * Forwards ZrcListView's load-more start to KYMyCollectRecipeActivity.loadNextPage and keeps no
 * state.
 */
package com.elvitec.android.health.plan.diet;

import zrc.widget.ZrcListView;

/**
 * 滚到我的菜谱收藏底部：加载下一页。
 */
class LoadMoreListener implements ZrcListView.OnStartListener {
	private final KYMyCollectRecipeActivity activity;

	LoadMoreListener(KYMyCollectRecipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.loadNextPage();
	}
}
