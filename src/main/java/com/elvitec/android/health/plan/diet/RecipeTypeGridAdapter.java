/*
 * Shows each RecipeType's name in a grid cell, reusing convertView when one is given.
 */
package com.elvitec.android.health.plan.diet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱一级目录的表格适配器：每格显示一个菜谱类型的名称
 */
class RecipeTypeGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RecipeType> types = new ArrayList<RecipeType>();

	RecipeTypeGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 替换全部类型；不通知列表，调用者随后调用 notifyDataSetChanged
	 */
	void setData(List<RecipeType> types) {
		// Keeps the caller's list reference rather than a copy, so later changes to that list
		// appear on the next redraw. A null list would fail in getCount.
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public RecipeType getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so no layout params from the grid are applied at inflate
			// time.
			convertView = inflater.inflate(R.layout.kyun_view_plan_diet_recipe_type_item, null);
		}
		((TextView) convertView.findViewById(R.id.kyun_recipe_type_name)).setText(getItem(position).getTypeName());
		return convertView;
	}
}
