/*
 * Shows the signed-in user's collected recipes in a pull-to-refresh list that pages through
 * results from the server. refreshList starts again from page 1 and loadNextPage asks for
 * currentPage; both start a LoadCollectionTask with the login id and the page as strings. The task
 * runs the request and JSON parsing off the main thread, then on the UI thread either appends the
 * parsed CollectedRecipe items and advances currentPage, or marks the refresh as failed.
 * currentPage is the state they share: refreshList resets it and appendItems increments it.
 */
package com.elvitec.android.health.plan.diet;

import android.os.AsyncTask;
import android.view.View;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.ZrcListView;

/**
 * 我的菜谱收藏列表
 */
public class KYMyCollectRecipeActivity extends BaseActivity {

	private static final String PATH_GET_COLLECTION = "/getCollection";
	private static final String ACTION_GET_COLLECTION = "getCollection";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_PAGE = "page";

	private ZrcListView listView;
	RecipeCollectAdapter adapter;

	/**
	 * Page number sent with the next request. It is incremented only after a non-empty page is
	 * appended, so an empty or failed response leaves it on the same page and a later call
	 * requests that page again.
	 */
	private int currentPage = 1;

	private KYHealthApplication application;

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_plan_diet_my_collect_recipe);
		initViews();
	}

	@Override
	protected void initViews() {
		// Kept so that each request can read the current login id.
		application = (KYHealthApplication)getApplication();

		listView = (ZrcListView)findViewById(R.id.ky_my_collect_recipe_zlist_view);
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_health_plan_diet_my_collect_recepe_title);
		actionBar.setBackAction(new BackClickListener(this));

		setupListView();

		adapter = new RecipeCollectAdapter(this);
		listView.setAdapter(adapter);
		// Runs after the adapter is attached, so that any load this refresh starts has an adapter
		// to receive its items.
		listView.refresh();
	}

	@Override
	public void onClick(View v) {
	}

	private void setupListView() {
		zrc.widget.SimpleHeader mHeaderView=new zrc.widget.SimpleHeader(this);
		mHeaderView.setTextColor(0xFF94CD26);
		mHeaderView.setCircleColor(0xFF94CD26);
		listView.setHeadable(mHeaderView);
		zrc.widget.SimpleFooter mFooterView=new zrc.widget.SimpleFooter(this);
		mFooterView.setCircleColor(0xFF94CD26);
		listView.setFootable(mFooterView);
		listView.setItemAnimForTopIn(R.anim.ky_top_item_in);
		listView.setItemAnimForBottomIn(R.anim.ky_bottom_item_in);
		listView.setOnRefreshStartListener(new RefreshStartListener(this));
		listView.setOnLoadMoreStartListener(new LoadMoreListener(this));
		listView.setOnItemClickListener(new CollectItemClickListener(this));
	}

	/**
	 * Refresh the list
	 */
	final void refreshList() {
		// Old rows are dropped before the request goes out, so the first response starts a new
		// list instead of extending the old one.
		currentPage = 1;
		adapter.clearData();
		// The parameters are positional: index 0 is the user id and index 1 is the page, which is
		// the order fetchCollection reads them in.
		TaskRunner.execute(new LoadCollectionTask(), application.getLoginId(),
				String.valueOf(currentPage));

		listView.startLoadMore();
	}

	/**
	 * Load next page
	 */
	final void loadNextPage() {
		// currentPage is not changed here; it moves only in appendItems once items arrive, so two
		// calls before a reply both request the same page.
		TaskRunner.execute(new LoadCollectionTask(), application.getLoginId(),
				String.valueOf(currentPage));
	}

	private void appendItems(List<CollectedRecipe> items) {
		adapter.addData(items);
		adapter.notifyDataSetChanged();
		// For example, once page 1 returns items currentPage becomes 2, and the next loadNextPage
		// requests page 2.
		currentPage++;
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(KYMyCollectRecipeActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(KYMyCollectRecipeActivity.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listView.stopLoadMore();
	}

	/**
	 * Its params are {userId, page}. The fetch runs in the background and handleResponse runs on
	 * the UI thread.
	 */
	class LoadCollectionTask extends AsyncTask<String, Integer, CollectResponse> {

		@Override
		protected CollectResponse doInBackground(String... params) {
			return doRequest(params);
		}

		@Override
		protected void onPostExecute(CollectResponse result) {
			handleResponse(result);
		}

		protected CollectResponse doRequest(String... params) {
			try {
				return fetchCollection(params);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void handleResponse(CollectResponse result) {
			if (result != null) {
				// On success the server echoes the action name in "response". Any other value is
				// treated as an error message and shown as-is in a toast.
				if (ACTION_GET_COLLECTION.equals(result.getResponse())) {
					listView.setRefreshSuccess(getString(R.string.ky_pull_to_refresh_load_done));
					List<CollectedRecipe> items = result.getRecipes();
					// A non-empty page is appended and load-more stays active. An empty page marks
					// the end of the data, so load-more is stopped and reported as finished.
					if (items.size() > 0) {
						appendItems(items);
						listView.startLoadMore();
					} else {
						listView.stopLoadMore();
						listView.setLoadMoreSuccess();
					}
				} else {
					listView.setRefreshFail(getString(R.string.ky_pull_to_refresh_load_falied));
					listView.stopLoadMore();
					ToastUtil.showToast(KYMyCollectRecipeActivity.this, result.getResponse());
				}
			} else {
				listView.setRefreshFail(getString(R.string.ky_pull_to_refresh_load_falied));
				listView.stopLoadMore();
			}
		}

		private CollectResponse fetchCollection(String... params) {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair(KEY_USER_ID, params[0]));
			parameters.add(new BasicNameValuePair(KEY_PAGE, params[1]));
			String result = HttpUtil.request(PATH_GET_COLLECTION, parameters);
			// A null or empty body returns null without attempting to parse.
			if (result == null || "".equals(result)) return null;
			return parseResponse(result);
		}

		private CollectResponse parseResponse(String result) {
			CollectResponse out = new CollectResponse();
			try {
				JSONObject root = new JSONObject(result);

				// getString and getJSONArray throw when a key is missing, so the whole parse
				// returns null instead of a partial result.
				out.setResponse(root.getString("response"));

				JSONArray favoritesArray = root.getJSONArray("favoritesList");
				List<CollectedRecipe> recipes = new ArrayList<CollectedRecipe>();

				// Every entry must carry all six string fields; a single missing field discards
				// the whole page.
				for (int i = 0; i < favoritesArray.length(); i++) {
					CollectedRecipe recipe = new CollectedRecipe();
					JSONObject jsonObject = favoritesArray.getJSONObject(i);

					recipe.setId(jsonObject.getString("id"));
					recipe.setIcon(jsonObject.getString("icon"));
					recipe.setName(jsonObject.getString("name"));
					recipe.setSteps(jsonObject.getString("steps"));
					recipe.setUrl(jsonObject.getString("url"));
					recipe.setFavorites(jsonObject.getString("favorites"));
					recipes.add(recipe);
				}
				out.setRecipes(recipes);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			return out;
		}
	}

}
