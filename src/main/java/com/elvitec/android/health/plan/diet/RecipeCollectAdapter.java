/*
 * Backs the collected-recipe list. Pages are appended with addData and dropped with clearData.
 * getView binds each recipe's name, steps and favorites, and loads its icon through Glide.
 */
package com.elvitec.android.health.plan.diet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvitec.android.health.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的菜谱收藏列表的适配器：名称、做法、收藏数与图片
 */
class RecipeCollectAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CollectedRecipe> recipes = new ArrayList<CollectedRecipe>();

	RecipeCollectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Neither clearData nor addData notifies the list, so callers must call notifyDataSetChanged
	 * afterwards.
	 */
	void clearData() {
		recipes.clear();
	}

	void addData(List<CollectedRecipe> items) {
		// Appends rather than replaces, so a refresh must clear first or earlier items will
		// repeat.
		recipes.addAll(items);
	}

	@Override
	public int getCount() {
		return recipes.size();
	}

	@Override
	public CollectedRecipe getItem(int position) {
		return recipes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when one is given, but still looks up each child view on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kyun_view_plan_diet_recipe_type_list_item, null);
		}
		CollectedRecipe recipe = getItem(position);
		((TextView) convertView.findViewById(R.id.recipes_name)).setText(recipe.getName());
		((TextView) convertView.findViewById(R.id.recipes_steps)).setText(recipe.getSteps());
		((TextView) convertView.findViewById(R.id.recipes_favorite)).setText(recipe.getFavorites());
		// Glide is given the reused ImageView, so a new load replaces any earlier request for that
		// view.
		Glide.with(context).load(recipe.getIcon()).into((ImageView) convertView.findViewById(R.id.recipes_img));
		return convertView;
	}
}
