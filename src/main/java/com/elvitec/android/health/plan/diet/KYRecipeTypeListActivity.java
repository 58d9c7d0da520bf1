/*
 * Shows a two-page recipe screen whose radio buttons and pager stay in step, with a search box in
 * the action bar. initContentView picks a layout, wires the views through initViews and then reads
 * the type extras. A search-button press passes the trimmed keyword first to the registered
 * suggest listener and then to the search callback, which opens RegimenGoodActivity in search
 * mode. SuggestTask posts a keyword to the suggestion endpoint off the main thread and parses the
 * JSON reply. Back on the main thread, it refills the dropdown adapter or shows a toast.
 */
package com.elvitec.android.health.plan.diet;

import android.content.Intent;
import android.os.AsyncTask;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.RegimenGoodActivity;
import com.elvitec.android.health.adapter.HealthPagerAdapter;
import com.elvitec.android.health.baseview.BaseActivity2;
import com.elvitec.android.health.baseview.KYParentViewPager;
import com.elvitec.android.health.util.DeviceUtil;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYRecipeTypeListActivity extends BaseActivity2{

	//菜谱类型
	public String typeId = "";
	/**
	 * Both type fields start empty but are overwritten in initContentView with the intent extras,
	 * which come back null when the caller did not supply them.
	 */
	public String typeName = "";
	
	private ImageButton backButton;
	private ImageButton searchButton;
	ImageButton clearButton;
	
	private RadioButton synthesizeRadio;
	private RadioButton collectRadio;
	private KYParentViewPager viewPager;
	private HealthPagerAdapter pagerAdapter;
	
	AutoCompleteTextView searchInput;
	String searchText = "";
	SuggestAdapter suggestAdapter;
	
	private SuggestListener suggestListener;
	private SearchCallback searchCallback;
    
	public static final String TYPE_SYNTHESIZE = "0";
	public static final String TYPE_COLLECT = "1";
	
	private static final String GET_SUGGEST_PATH = "/getSuggest";
	private static final String GET_SUGGEST = "getSuggest";
	private static final String KEYWORDS = "keywords";
	
	@Override
	protected void initContentView() {
		HttpUtil.setPageTag(this, "1");
		
		// Both layouts must contain every id looked up in initViews, because each findViewById
		// result is cast and used without a null check.
		if (DeviceUtil.isMiui()) {
			setContentView(R.layout.kyun_activity_plan_diet_recipe_type_list_miui_v6);
		} else {
			setContentView(R.layout.kyun_activity_plan_diet_recipe_type_list);
		}
		
		// 初始化菜谱分类
		initViews();
		
		
		// Extras are read after initViews, so nothing in the view setup can depend on typeId or
		// typeName.
		Intent intent=getIntent();
		if (intent!=null) {
			typeId=intent.getStringExtra("typeId");
			typeName=intent.getStringExtra("typeName");
		}
	}

	@Override
	protected void initViews() {
		
		pagerAdapter = new HealthPagerAdapter(getSupportFragmentManager());
		viewPager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
		viewPager.setAdapter(pagerAdapter);
		
		// A radio click only moves the pager in onClick, and the pager's PageChangeListener then
		// restyles both buttons, so the two stay consistent whether the user taps or swipes.
		synthesizeRadio = (RadioButton) findViewById(R.id.ky_health_plan_recipe_synthesize_radio_btn);
		synthesizeRadio.setOnClickListener(this);
		collectRadio = (RadioButton) findViewById(R.id.ky_health_plan_recipe_collect_radio_btn);
		collectRadio.setOnClickListener(this);
		
		backButton=(ImageButton) findViewById(R.id.actionbar_is_back);
		backButton.setOnClickListener(this);
		searchButton=(ImageButton) findViewById(R.id.actionbar_search_btn);
		searchButton.setOnClickListener(this);
		searchInput=(AutoCompleteTextView) findViewById(R.id.actionbar_search_input);
		clearButton=(ImageButton) findViewById(R.id.actionbar_search_del_content_icon);
		clearButton.setOnClickListener(this);
		
		// initSearch needs searchInput already assigned above, since it sets the item-click
		// listener on it.
		initSearch();
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	private void initSearch() {
		
		suggestAdapter = new SuggestAdapter(KYRecipeTypeListActivity.this);
		searchInput.setOnItemClickListener(new SuggestItemClickListener(this));
		// 搜索结果在菜谱搜索页中显示
		setSearchCallback(new SearchCallback() {
			@Override
			public void onSearch(String query) {
				// The query is stored on the application object with the search flag set to yes
				// before the next screen starts, and typeId is sent empty rather than as this
				// screen's typeId.
				KYunHealthApplication.getInstance().setShareIsSearch("yes");
				KYunHealthApplication.getInstance().setShareKeyword(query);
				startActivity(new Intent(KYRecipeTypeListActivity.this, RegimenGoodActivity.class)
						.putExtra("isSearch", "1").putExtra("keywords", query).putExtra("typeId", ""));
			}
		});
	}
	
/**
	 * Shows a list of suggestions
	 * 
	 * @param list
	 */
	private void showSuggestions(List<RecipeType> list) {
		
		// Clearing first makes this a replacement rather than an append, and the adapter is set on
		// the input again on every call before the change notification.
		suggestAdapter.clearItems();
		suggestAdapter.addItems(list);
		searchInput.setAdapter(suggestAdapter);
		suggestAdapter.notifyDataSetChanged();
	}

	class SuggestTask extends AsyncTask{
		
		@Override
		protected Object doInBackground(Object... params) {
			// The cast to String[] works only when the task is started with a String array, whose
			// first element is the keyword.
			return fetchInBackground((String[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((SuggestResponse) result);
		}
		
		protected SuggestResponse fetchInBackground(String... params) {
			
			// Any exception in the request or the parse is caught here, so every failure reaches
			// handleResult as null.
			SuggestResponse response = null;
			try {
				response = requestSuggestions(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		protected void handleResult(SuggestResponse response) {
			
			// There are three outcomes: null means the request or parse failed and a network toast
			// is shown, a response equal to getSuggest is success, and any other response string
			// is shown to the user as it is. On success an empty list clears the dropdown instead
			// of leaving old items.
			if (response != null) {
				if (GET_SUGGEST.equals(response.getResponse())) {
					List<RecipeType> list = response.getSuggestList();
					if (list.size() > 0) {
						showSuggestions(list);
					} else {
						suggestAdapter.clearItems();
						suggestAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showToast(KYRecipeTypeListActivity.this, response.getResponse());
				}
			} else {
				ToastUtil.showToastResource(KYRecipeTypeListActivity.this, R.string.ky_toast_net_failed_again);
			}
		}
		
		private SuggestResponse requestSuggestions(String... params) {
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("keywords", params[0]));
			String jsonData = HttpUtil.request(GET_SUGGEST_PATH, nameValuePairs);
			// A null or empty body yields null, which handleResult reports as a network failure.
			if (jsonData != null && !"".equals(jsonData)) {
				return parseResponse(jsonData);
			}
			return null;
		}
		
		private SuggestResponse parseResponse(String jsonData) {
			
			SuggestResponse response = new SuggestResponse();
			try {
				// The response and suggestList keys are both required, and every element needs a
				// keywords string; any missing key turns the whole reply into null. For example,
				// {"response":"getSuggest","suggestList":[{"keywords":"soup"}]} gives one
				// RecipeType with keywords soup.
				JSONObject object = new JSONObject(jsonData);
				response.setResponse(object.getString("response"));
				JSONArray jsonArray = object.getJSONArray("suggestList");
				List<RecipeType> list = new ArrayList<RecipeType>();
				for (int i = 0; i < jsonArray.length(); i++) {
					RecipeType recipeType = new RecipeType();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					recipeType.setKeywords(jsonObject.getString("keywords"));
					list.add(recipeType);
				}
				response.setSuggestList(list);
			} catch (JSONException e) {
				response = null;
				e.printStackTrace();
			}
			return response;
		}
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			
			// Page 0 shows the synthesize button pressed with white text and page 1 does the same
			// for the collect button; any other position leaves the styles unchanged.
			switch (position) {
			case 0:
				collectRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
				collectRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
				synthesizeRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
				synthesizeRadio.setTextColor(getResources().getColor(android.R.color.white));
				break;
				
			case 1:
				collectRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_press_shape_bg);
				collectRadio.setTextColor(getResources().getColor(android.R.color.white));
				synthesizeRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
				synthesizeRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
				break;
	
			default:
				break;
			}			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {	
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_is_back:
				finish();
				break;
				
			case R.id.ky_health_plan_recipe_synthesize_radio_btn:
				viewPager.setCurrentItem(0);
				break;
				
			case R.id.ky_health_plan_recipe_collect_radio_btn:
				viewPager.setCurrentItem(1);
				break;
				
			case R.id.actionbar_search_btn:
				// A blank or whitespace-only entry does nothing. Otherwise the suggest listener is
				// notified first and the search callback second, so the listener runs before the
				// search activity is started.
				String keyword = searchInput.getText().toString().trim();
				if (keyword.length() > 0) {
					dispatchSearch(keyword);
					dispatchSuggest(keyword);
				}
				break;
			case R.id.actionbar_search_del_content_icon:
				searchInput.setText("");
				break;
			default:
				break;
		}
	}
	
	public void setSuggestListener(SuggestListener l) {
		suggestListener = l;
	}
	
	/**
	 * Forwards to the listener's onSuggest, and does nothing until setSuggestListener has been
	 * called.
	 */
	public void dispatchSearch(String query) {
		if (suggestListener != null) {
			suggestListener.onSuggest(query);
		}
	}
	
	public void setSearchCallback(SearchCallback c) {
		searchCallback = c;
	}
	
	/**
	 * Runs the callback registered in initSearch; without one the call is ignored.
	 */
	public void dispatchSuggest(String query) {
		if (searchCallback != null) {
			searchCallback.onSearch(query);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
