/*
 * Takes the tapped suggestion's keywords and passes them to dispatchSearch, then to
 * dispatchSuggest, on KYRecipeTypeListActivity.
 */
package com.elvitec.android.health.plan.diet;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击搜索提示：以该关键字搜索。
 */
class SuggestItemClickListener implements AdapterView.OnItemClickListener {
	private final KYRecipeTypeListActivity activity;

	SuggestItemClickListener(KYRecipeTypeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String keyword = activity.suggestAdapter.getItem(position).getKeywords();
		activity.dispatchSearch(keyword);
		activity.dispatchSuggest(keyword);
	}
}
