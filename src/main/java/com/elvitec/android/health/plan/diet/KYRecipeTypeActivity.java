/*
 * Shows the top-level recipe categories in a grid, loaded once when the activity is created.
 * initialize builds the views and action bar, then starts LoadRecipeTypesTask. That task fetches
 * data stored under the key recipeType through HttpUtil.loadByKey, off the main thread. The JSON
 * is parsed into RecipeType items and accepted only if its response field equals that same key,
 * and the accepted items then fill the grid adapter. The task is kept in loadTask so that
 * onDestroy can cancel it.
 */
package com.elvitec.android.health.plan.diet;

import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.util.ExpandableListUtil;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱 - 全部菜谱一级目录
 */
public class KYRecipeTypeActivity extends BaseActivity {

	private GridView gridView;
	RecipeTypeGridAdapter adapter;

	/**
	 * Assigned in initialize and cancelled in onDestroy, which depends on initialize having run
	 * first.
	 */
	private LoadRecipeTypesTask loadTask;

	/**
	 * Used both as the key for the lookup and as the value the response field must match.
	 */
	private static final String KEY_RECIPE_TYPE = "recipeType";

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_plan_diet_recipe_type);
		initViews();

		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_health_plan_diet_menu_hint);
		actionBar.setBackAction(new TypeBackClickListener(this));

		actionBar.setViewPlusVisibility(true);
		actionBar.setViewPlusAction(new ViewPlusClickListener(this));

		loadTask = new LoadRecipeTypesTask();
		TaskRunner.execute(loadTask);
	}

	@Override
	protected void initViews() {
		adapter = new RecipeTypeGridAdapter(this);
		gridView = (GridView)findViewById(R.id.kyun_recipe_type_grid_view);
		gridView.setAdapter(adapter);
		ExpandableListUtil.configure(gridView);
		gridView.setOnItemClickListener(new TypeItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadTask.cancel(true);
	}

	private void showTypes(List<RecipeType> types) {
		adapter.setData(types);
		adapter.notifyDataSetChanged();
	}

	class LoadRecipeTypesTask extends AsyncTask<String, Integer, RecipeTypeResponse> {

		@Override
		protected RecipeTypeResponse doInBackground(String... params) {
			return doRequest(params);
		}

		@Override
		protected void onPostExecute(RecipeTypeResponse result) {
			onResult(result);
		}

		protected RecipeTypeResponse doRequest(String... params) {
			try {
				// A null or empty result skips parsing and the method returns null.
				final String result = HttpUtil.loadByKey(KYRecipeTypeActivity.this, KEY_RECIPE_TYPE);
				if (result != null && !"".equals(result)) {
					return parseAndValidate(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * A null result or an empty list leaves the grid as it was, and no error is shown.
		 */
		protected void onResult(RecipeTypeResponse result) {
			if (result != null) {
				List<RecipeType> types = result.getTypes();
				if (types.size() > 0) {
					showTypes(types);
				}
			}
		}

		private RecipeTypeResponse parseAndValidate(String result) {

			RecipeTypeResponse out = parseJson(result);

			if (out == null) return null;

			// A response naming anything other than recipeType is rejected in the same way as a
			// parse failure.
			if (!KEY_RECIPE_TYPE.equals(out.getResponse())) return null;

			return out;
		}

		private RecipeTypeResponse parseJson(String result) {
			RecipeTypeResponse out = new RecipeTypeResponse();
			try {
				JSONObject root = new JSONObject(result);

				out.setResponse(root.getString("response"));

				JSONArray typesArray = root.getJSONArray("recipeTypeList");
				/* 入列 */
				List<RecipeType> recipes = new ArrayList<RecipeType>();

				// Every entry needs both typeId and typeName; one missing field discards the
				// entire list.
				for (int i = 0; i < typesArray.length(); i++) {
					RecipeType type = new RecipeType();
					JSONObject temp = typesArray.getJSONObject(i);
					type.setTypeId(temp.getString("typeId"));
					type.setTypeName(temp.getString("typeName"));
					recipes.add(type);
				}
				out.setTypes(recipes);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			return out;
		}
	}

}
