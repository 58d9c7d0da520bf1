/*
 * Shows the user's point balance, an auto-scrolling banner pager and a task list, all filled from
 * one JSON response. initialize wires the views and starts PointLoadTask with the login id. The
 * task's background step asks the server, falls back to the local cache when the reply is empty,
 * and parses the JSON; its post step fills the pager, the header text and the task adapter on the
 * UI thread. A parsed reply is cached only when its "response" field names the point request.
 * onStart and onStop create and shut down the banner scroll scheduler, and the header's button
 * opens the exchange screen with the loaded balance.
 */
package com.elvitec.android.health.more.point;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.baseview.KYImageViewPager;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分界面
 */
public class KYPointActivity extends BaseActivity {

	private static final String USER_POINT_CACHE_KEY = "getUserPoint";
	private static final String USER_POINT_PATH = "/getUserPoint";
	private static final String PARAM_USER_ID = "userId";
	private static final String PARAM_CLIENT = "client";
	
	ActionBar actionBar;
	private ListView listView;
	
	private KYImageViewPager bannerPager;
	private KYHealthApplication app;
	/**
	 * Decides whether PointLoadTask asks the server and whether parseAndCache writes the cache;
	 * initialize sets it to true.
	 */
	private boolean userLoggedIn = false;
	
	private View headerView;
	private TextView pointText;
	private Button exchangeButton;
	
	private PointTaskAdapter taskAdapter;
	private PointBannerAdapter bannerAdapter;
	
	/**
	 * The balance text passed to the exchange screen. It stays empty until a load with data
	 * succeeds, so an early tap sends an empty string.
	 */
	private String pointValue = "";
	
	/**
	 * Recreated in every onStart and shut down in onStop, so each visible period has its own
	 * scheduler.
	 */
	private ScheduledExecutorService scheduler;
	
	
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_point);
		
		userLoggedIn=true;
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_my_info_point);
			actionBar.setBackAction(new PointBackAction(KYPointActivity.this));
		app = (KYHealthApplication)getApplication();
		// The header is inflated before initViews because initViews looks up the point text and
		// button inside it.
		headerView = getLayoutInflater().inflate(R.layout.kyun_view_more_point_listview_header, null);
		initViews();
		
		actionBar.setProgressBarVisibility(true);
		// Runs the load with the login id as params[0]; applyResult hides the progress bar shown
		// just above.
		TaskRunner.execute(new PointLoadTask(), new String[]{app.getLoginId()});
		
		bannerAdapter = new PointBannerAdapter(KYPointActivity.this);
		bannerAdapter.setOnBannerClickListener(new PointBannerCallback() {
			
			@Override
			public void onItemClick(PointBanner banner) {
				openBanner(banner);
			}
		});
		bannerPager.setAdapter(bannerAdapter);
		
		taskAdapter = new PointTaskAdapter(KYPointActivity.this);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(taskAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	@Override
	protected void initViews() {
		bannerPager = (KYImageViewPager)super.findViewById(R.id.kyun_more_point_viewpager);
		pointText = (TextView)headerView.findViewById(R.id.kyun_more_point_text);
		exchangeButton = (Button)headerView.findViewById(R.id.kyun_more_point_btn);
		exchangeButton.setOnClickListener(KYPointActivity.this);
		listView = (ListView)findViewById(R.id.kyun_more_point_listview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kyun_more_point_btn:
				Intent intent = new Intent();
				intent.putExtra("point", pointValue);
				intent.setClass(KYPointActivity.this, KYPointExchangeActivity.class);
				startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void openBanner(PointBanner banner) {
		// Only a non-null banner whose detail URL is not the empty string opens the web view,
		// which receives its title and URL.
		if(banner != null && !"".equals(banner.getDetailUrl())){
			Intent intent = new Intent();
			intent.putExtra("title", banner.getTitle());
			intent.putExtra("url", banner.getDetailUrl());
			intent.setClass(getApplicationContext(), KYHealthWebViewActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The pager's auto-scroll task first runs 10 seconds after start, then every 5 seconds
        // until onStop.
        scheduler.scheduleAtFixedRate(bannerPager.new AutoScrollTask(),10,5,TimeUnit.SECONDS);
    }

	@Override
    protected void onStop() {
        super.onStop();
        // shutdown stops further scroll runs; a new scheduler is made on the next onStart.
        scheduler.shutdown();
    }
	
	/**
	 * 任务加载：
	 * 异步获取用户积分以及相关任务信息
	 * 1、若登录，从服务器获取；若未登录，从本地缓存获取；
	 * 2、若登录，同时获取服务器最新数据写入缓存。
	 */
	class PointLoadTask extends AsyncTask<String, Void, Object> {
		
		@Override
		protected Object doInBackground(String... params) {
			// Runs off the UI thread; any exception inside requestPointData becomes a null result.
			return requestPointData(params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			PointResult point = (PointResult)result;
			applyResult(point);
		}
		
		protected PointResult requestPointData(String... params) {
			PointResult result = null;
			try {
				String json = null;
				if(userLoggedIn){
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair(PARAM_USER_ID, params[0]));
					parameters.add(new BasicNameValuePair(PARAM_CLIENT, "android"));
					
					json = HttpUtil.requestWithParams(USER_POINT_PATH, parameters);
				}
				// A null or empty server reply, or a skipped request, falls back to the cached
				// JSON from an earlier successful load.
				if(json == null || "".equals(json)){
					//if user not login, get values from cache directly
					json = HttpUtil.readCache(KYPointActivity.this, USER_POINT_CACHE_KEY);
				}
				// With no usable JSON from either source, the result stays null, and applyResult
				// shows the placeholder banner for it.
				if(json != null && !"".equals(json)){
					// A cached copy is parsed the same way and, while userLoggedIn is true,
					// written back to the cache again.
					result = parseAndCache(json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void applyResult(PointResult result) {
			actionBar.setProgressBarVisibility(false);
			// Null or empty results show one placeholder banner with the default image and leave
			// the balance and tasks untouched.
			if (null == result || result.size() <= 0) {
				//if no data, show the default banner
				List<PointBanner> banners = new ArrayList<PointBanner>();
				PointBanner banner = new PointBanner();
				banner.setPicUrl("");
				banner.setDefaultImage(R.drawable.kyun_more_point_head_news_default_img);
				banners.add(banner);
				bannerAdapter.setBanners(banners);
				bannerAdapter.notifyDataSetChanged();
				ViewGroup llIndicate = (ViewGroup) findViewById(R.id.kyun_more_point_pager_indicater);
				bannerPager.attachIndicators(true,llIndicate);
			} else {
				bannerAdapter.setBanners(result.getBanners());
				bannerAdapter.notifyDataSetChanged();
				ViewGroup llIndicate = (ViewGroup) findViewById(R.id.kyun_more_point_pager_indicater);
				bannerPager.attachIndicators(true,llIndicate);
				
				applyPointResult(result);
			}
		}
		
		/**
		 * 解析数据，登录时写入缓存。
		 * @param json
		 */
		private PointResult parseAndCache(String json) {
			PointResult result = parseResponse(json);
			if (null != result && result.size() > 0) {// 真正取到积分数据才缓存
				if ("getUserPoint".equals(result.getResponse())) {//接口过来的数据有对应响应才缓存
					if (userLoggedIn){// 不做登录不写缓存
						HttpUtil.writeCache(KYPointActivity.this, USER_POINT_CACHE_KEY, json);
					}
				} else {//接口过来的数据无对应响应，不缓存
					// The cleared result is what applyResult receives for a reply whose response
					// names another request.
					result.clear();
				}
			}
			return result;
		}
		
		/**
		 * 解析积分信息的json串
		 * @param json
		 * @return PointResult 封装滚动图片和任务列表
		 */
		public PointResult parseResponse(String json) {
			PointResult result = new PointResult();
			try {
				JSONObject jsonObject = new JSONObject(json);
				
				// "response" is required: if it is missing, getString throws and the catch clears
				// the result.
				result.setResponse(jsonObject.getString("response"));
				// The balance and both lists are optional; an absent key leaves that part of the
				// result unset.
				if(jsonObject.has("userpoint")){
					result.setUserPoint(jsonObject.getString("userpoint"));
				}
				if(jsonObject.has("bannerList")){
					if(!TextUtils.isEmpty(jsonObject.getString("bannerList"))){//避免空值
						JSONArray bannerList = jsonObject.getJSONArray("bannerList");
						List<PointBanner> banners = new ArrayList<PointBanner>();
						for (int i = 0; i < bannerList.length(); i++) {
							PointBanner banner = new PointBanner();
							// Each banner must carry picUrl and detailUrl; a single missing key
							// fails the whole parse.
							JSONObject bannerItem = bannerList.getJSONObject(i);
							banner.setPicUrl(bannerItem.getString("picUrl"));
							banner.setDefaultImage(R.drawable.kyun_more_point_head_news_default_img);
 							banner.setDetailUrl(bannerItem.getString("detailUrl"));
							banners.add(banner);
						}
						result.setBanners(banners);
					} else {
						Log.e("Zhoumk", "value for banner list null");
					}
				}
				if(jsonObject.has("taskList")){
					if(!TextUtils.isEmpty(jsonObject.getString("taskList"))){//避免空值
						JSONArray taskList = jsonObject.getJSONArray("taskList");
						List<PointTaskItem> tasks = new ArrayList<PointTaskItem>();
						for (int i = 0; i < taskList.length(); i++) {
							PointTaskItem task = new PointTaskItem();
							// Each task needs taskName, point and isDone read as strings; any
							// missing key clears the whole result.
							JSONObject taskItem = taskList.getJSONObject(i);
							task.setTaskName(taskItem.getString("taskName"));
							task.setPoint(taskItem.getString("point"));
							task.setIsDone(taskItem.getString("isDone"));
							tasks.add(task);
						}
						result.setTasks(tasks);
					} else {
						Log.e("Zhoumk", "value for task list null");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result.clear();
			}
			return result;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Besides the analytics call, the visit is recorded through HttpUtil with the code "2".
		HttpUtil.recordPage(this,"2");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	private void applyPointResult(PointResult result) {
		// The balance is also stored on the application object through setMoreUserPoint.
		pointValue = result.getUserPoint();
		app.setMoreUserPoint(pointValue);
		pointText.setText(pointValue);
		taskAdapter.setTasks(result.getTasks());
		taskAdapter.notifyDataSetChanged();
	}

}
