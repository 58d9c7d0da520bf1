/*
 * Supplies the recipe type filter list for a diet plan. Callers fill it with addAll or empty it
 * with clear, and each row shows the type's name. getRecipeId and getRecipeName let callers map a
 * clicked position back to that type's id and name.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.RegimenRecipesEntity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 制定计划饮食菜谱的类型筛选 adapter
 */

public class RecipeTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Owned by the adapter: addAll copies entries into this list, so later additions or removals
     * in the caller's list do not show here.
     */
    private List<RegimenRecipesEntity> items = new ArrayList<>();

    public RecipeTypeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public class ViewHolder {
        public TextView nameView;
    }

    /**
     * Neither addAll nor clear calls notifyDataSetChanged; callers must call it after changing the
     * data so the list redraws.
     */
    public void addAll(List<RegimenRecipesEntity> datas) {
        items.addAll(datas);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Positions index straight into items, so a position outside 0 to getCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public String getRecipeId(int position) {
        return items.get(position).getId();
    }

    public String getRecipeName(int position) {
        return items.get(position).getName();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kyun_view_plan_diet_recipe_type_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.kyun_recipe_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(getRecipeName(position));
        // Each bind logs the row's name at debug level through Logger.
        Logger.d(getRecipeName(position)+"name");
        return convertView;
    }

}
