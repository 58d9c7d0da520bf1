/*
 * On each change, stores the trimmed text in KYRecipeTypeListActivity.searchText. When that text
 * is non-empty, it starts a SuggestTask with it.
 */
package com.elvitec.android.health.plan.diet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.fitness.TaskRunner;

/**
 * 菜谱搜索框的输入：有内容时显示清除按钮并按输入取搜索提示，清空时隐藏清除按钮。
 */
class SearchTextWatcher implements TextWatcher {
	private final KYRecipeTypeListActivity activity;

	SearchTextWatcher(KYRecipeTypeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.searchText = s.toString().trim();
		// Whitespace alone trims to empty, so input of "  " hides the clear button and starts no
		// request. Every non-empty change starts a new task.
		if (activity.searchText.length() > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
			TaskRunner.execute(activity.new SuggestTask(), activity.searchText);
		} else {
			activity.clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
