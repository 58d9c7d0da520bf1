/*
 * Feeds search suggestions to a dropdown. Callers clear the list and add RecipeType items, and the
 * filter hands back the whole list unchanged. A picked item is turned into its keywords text.
 */
package com.elvitec.android.health.plan.diet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elvitec.android.health.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱搜索框的下拉提示：显示服务器给出的关键字。过滤不再筛选，提示已按输入取得。
 */
class SuggestAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	private List<RecipeType> items = new ArrayList<RecipeType>();
	/**
	 * Created on the first getFilter call and reused afterwards.
	 */
	private Filter filter;

	SuggestAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	void clearItems() {
		items.clear();
	}

	void addItems(List<RecipeType> list) {
		items.addAll(list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RecipeType getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kyun_view_plan_diet_recipe_search_item, null);
		}
		((TextView) convertView.findViewById(R.id.ky_recipe_search_item_name)).setText(getItem(position).getKeywords());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// The constraint is ignored; the results always point to the live items list
					// and its current size.
					FilterResults results = new FilterResults();
					results.values = items;
					results.count = items.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// With zero items, for example after clearItems with no new suggestions, the
					// data is marked invalid rather than changed.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					// This string is what a completion box puts into the text field when a
					// suggestion is picked, so keywords appear there, not typeName.
					return ((RecipeType) resultValue).getKeywords();
				}
			};
		}
		return filter;
	}
}
