/*
 * Opens KYRecipeDetailActivity with the tapped recipe's url, its name as the title, and its id.
 */
package com.elvitec.android.health.plan.diet;

import android.content.Intent;
import android.view.View;

import zrc.widget.ZrcListView;

/**
 * 点击收藏的菜谱：打开菜谱详情。
 */
class CollectItemClickListener implements ZrcListView.OnItemClickListener {
	private final KYMyCollectRecipeActivity activity;

	CollectItemClickListener(KYMyCollectRecipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		// ZrcListView positions count header rows, so they are shifted before use. With one
		// header, position 1 maps to adapter item 0.
		CollectedRecipe recipe = activity.adapter.getItem(position - parent.getHeaderViewsCount());
		Intent intent = new Intent(activity, KYRecipeDetailActivity.class);
		intent.putExtra("url", recipe.getUrl());
		intent.putExtra("title", recipe.getName());
		intent.putExtra("id", recipe.getId());
		activity.startActivity(intent);
	}
}
