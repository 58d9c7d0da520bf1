/*
 * Closes the weight history page when the action bar's back item is tapped, by finishing the
 * activity passed in at construction.
 */
package com.elvitec.android.health.home.history.weight;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 体质历史记录页面标题栏的返回：关闭页面。
 */
class WeightBackAction extends ActionBar.ViewAction {
	private final KYHistoryWeightActivity activity;

	WeightBackAction(KYHistoryWeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
