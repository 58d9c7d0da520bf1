/*
 * Lists recipes with a name, step count, favorite count and an icon loaded through Glide. Callers
 * add or clear entries with addRecipes and clearRecipes, and must call notifyDataSetChanged
 * themselves, since neither method does. Rows are reused through a RecipeTypeViewHolder set as the
 * view tag.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.ResipeTypeListDataItemEntity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 食谱列表的适配器
 */
public class RecipeTypeAdapter2 extends BaseAdapter {

	private List<ResipeTypeListDataItemEntity> recipes = new ArrayList<ResipeTypeListDataItemEntity>();
	private LayoutInflater inflater;
	private Context context;

	public RecipeTypeAdapter2(Context context) {
		this.context = context;
		// The inflater is created once, from the constructor's context.
		inflater = LayoutInflater.from(context);
	}

	public void addRecipes(List<ResipeTypeListDataItemEntity> data) {
		recipes.addAll(data);
	}

	public void clearRecipes() {
		recipes.clear();
	}

	@Override
	public int getCount() {
		return recipes.size();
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
		RecipeTypeViewHolder holder;
		if (null == convertView) {
			// Inflated with a null parent, so this call does not apply layout params set on the
			// item's root in the XML.
			convertView = inflater.inflate(R.layout.kyun_view_plan_diet_recipe_type_list_item, null);
			holder = new RecipeTypeViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.recipes_name);
			holder.stepsView = (TextView) convertView.findViewById(R.id.recipes_steps);
			holder.favoriteView = (TextView) convertView.findViewById(R.id.recipes_favorite);
			holder.iconView = (ImageView) convertView.findViewById(R.id.recipes_img);
			convertView.setTag(holder);
		} else {
			holder = (RecipeTypeViewHolder) convertView.getTag();
		}
		Logger.d("adapter" + recipes.size());
		holder.nameView.setText(recipes.get(position).getName());
		// Steps and favorites are shown as prefixed text, e.g. 步骤：5 for a value of 5.
		holder.stepsView.setText("步骤：" + recipes.get(position).getSteps());
		holder.favoriteView.setText("收藏：" + recipes.get(position).getFavorites());
		Logger.d("imageurl" + recipes.get(position).getIcon());

		Glide.with(context).load(recipes.get(position).getIcon())
				.apply(new RequestOptions().placeholder(R.drawable.home_img_new).skipMemoryCache(true)).into(holder.iconView);
		return convertView;
	}

	public static class RecipeTypeViewHolder {
		public TextView nameView;
		public TextView stepsView;
		public TextView favoriteView;
		public ImageView iconView;
	}

}
