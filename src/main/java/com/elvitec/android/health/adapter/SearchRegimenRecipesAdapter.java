/*
 * Shows recipe search keywords as numbered rows and exposes a filter that republishes the current
 * list. Items are added or cleared directly, without notifying the list. A filter run calls
 * performFiltering, and publishResults then tells the list to redraw, or to invalidate when the
 * list is empty.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.SearchRegimenRecipesEntity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 食谱推荐搜索结果适配器
 */
@SuppressWarnings({"ALL", "FieldCanBeLocal"})
public class SearchRegimenRecipesAdapter extends BaseAdapter implements Filterable {

    private List<SearchRegimenRecipesEntity> recipes = new ArrayList<>();

    private LayoutInflater inflater;

    private RecipeSearchFilter filter;

    public SearchRegimenRecipesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 增加items
     */
    public void addRecipes(List<SearchRegimenRecipesEntity> items) {
        // Does not notify the list; new rows appear after the filter publishes or another notify
        // call.
        recipes.addAll(items);
    }

    /**
     * 清空item
     */
    public void clearRecipes() {
        // Also leaves the list unnotified until a filter run or another notify call.
        recipes.clear();
    }

    /**
     * 返回当前的KEYWORDs
     */
    public String keywordAt(int position) {
        return recipes.get(position).getKeywords();
    }

    @Override
    public int getCount() {
        return recipes == null ? 0 : recipes.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Created on the first request and reused afterwards.
            filter = new RecipeSearchFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return recipes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kyun_view_plan_diet_recipe_search_item, null);
            holder = new SearchItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.ky_recipe_search_item_name);
            convertView.setTag(holder);
        } else {
            holder = (SearchItemHolder) convertView.getTag();
        }
        Logger.d("item" + keywordAt(position));
        // Numbers start at 1, so position 2 with keywords "soup" shows "3: soup".
        holder.nameView.setText(((position + 1) + ": " + keywordAt(position)));
        return convertView;
    }

    public class SearchItemHolder {
        public TextView nameView;
    }

    /**
     * Description : Filter实现
     */
    private class RecipeSearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The constraint is ignored; the result is always the whole current list.
            if (recipes == null)
                recipes = new ArrayList<>();
            results.values = recipes;
            results.count = recipes.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread, so notifying here is how changes made by
            // addRecipes and clearRecipes reach the view.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}
