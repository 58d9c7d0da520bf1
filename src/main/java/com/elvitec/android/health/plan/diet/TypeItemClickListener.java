/*
 * Handles a tap on a recipe type in the catalogue list. It reads the tapped type from the
 * activity's adapter and records in the application object that this is a category browse, not a
 * search, along with the category id. It then starts the type list page, passing the id and name
 * as "typeId" and "typeName" extras.
 */
package com.elvitec.android.health.plan.diet;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvitec.android.health.KYunHealthApplication;

/**
 * 点击菜谱类型：打开该类型的菜谱列表(综合与收藏最多两页按应用中的类型加载)。
 */
class TypeItemClickListener implements AdapterView.OnItemClickListener {
	private final KYRecipeTypeActivity activity;

	TypeItemClickListener(KYRecipeTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecipeType type = activity.adapter.getItem(position);
		KYunHealthApplication app = KYunHealthApplication.getInstance();
		// The app-wide values are set before startActivity so the list page can read them as soon
		// as it starts.
		app.setShareIsSearch("no");
		app.setCatgoryId(type.getTypeId());
		Intent intent = new Intent(activity, KYRecipeTypeListActivity.class);
		intent.putExtra("typeId", type.getTypeId());
		intent.putExtra("typeName", type.getTypeName());
		activity.startActivity(intent);
	}
}
