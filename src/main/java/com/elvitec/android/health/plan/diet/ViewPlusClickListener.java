/*
 * Title-bar action that starts the collected-recipes page on top of the activity it holds, leaving
 * the current page in place.
 */
package com.elvitec.android.health.plan.diet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 菜谱目录标题栏的加号：打开我的菜谱收藏。
 */
class ViewPlusClickListener extends ActionBar.ViewAction {
	private final Activity activity;

	ViewPlusClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.startActivity(new Intent(activity, KYMyCollectRecipeActivity.class));
	}
}
