/*
 * Shows the point balance handed over in the "point" extra and loads the list of gifts that points
 * can be exchanged for. initialize sets up the views and starts ExchangeLoadTask. The task fetches
 * the exchange JSON in the background and parses it into a PointResult. Back on the UI thread, it
 * either shows a toast or hands the items to ExchangeAdapter. No cache is read or written; the
 * cache key constant serves only as the expected "response" value.
 */
package com.elvitec.android.health.more.point;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换界面
 */
public class KYPointExchangeActivity extends BaseActivity{
	
	private static final String EXCHANGE_PATH = "/getPointExchange";

	/**
	 * Compared against the reply's "response" field to tell a successful reply from a message to
	 * show.
	 */
	private static final String EXCHANGE_CACHE_KEY = "getPointExchange";

	ActionBar actionBar;
	private ListView listView;
	
	private ExchangeAdapter exchangeAdapter;
	
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_point_exchange);
		// initViews must run first because it assigns actionBar, which the next two lines use.
		initViews();
		actionBar.setTitle(R.string.ky_str_my_point_exchange_actiontitle_hint);
		actionBar.setBackAction(new ExchangeBackAction(KYPointExchangeActivity.this));
		
		exchangeAdapter = new ExchangeAdapter(KYPointExchangeActivity.this);
		listView.setAdapter(exchangeAdapter);
		
		TextView totalPoint = (TextView)findViewById(R.id.kyun_more_total_point_text);
		Intent point = getIntent();
		if(point != null){
			// A missing extra passes null, which a TextView shows as empty text.
			totalPoint.setText(point.getStringExtra("point"));
		}
		
		actionBar.setProgressBarVisibility(true);
		// No parameters are needed; fetchExchangeJson ignores the params it receives.
		TaskRunner.execute(new ExchangeLoadTask(), new String[0]);
	}
	

	@Override
	protected void initViews() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);

		listView = (ListView)findViewById(R.id.kyun_more_point_exchange_listview);
	}
	
	/**
	 * 任务加载：
	 * 异步获取可兑换商品列表
	 */
	class ExchangeLoadTask extends AsyncTask<String, Void, Object> {
		
		@Override
		protected Object doInBackground(String... params) {
			return requestExchangeData(params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			PointResult point = (PointResult)result;
			applyExchangeResult(point);
		}
		
		protected PointResult requestExchangeData(String... params) {
			PointResult result = null;
			try {
				result = fetchExchangeJson(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void applyExchangeResult(PointResult result) {
			actionBar.setProgressBarVisibility(false);
			// A null result means the request returned nothing or failed; this case and an empty
			// result both show the retry toast.
			if (null == result || result.size() <= 0) {
				ToastUtil.showToastResource(KYPointExchangeActivity.this, R.string.ky_toast_net_failed_again);
			} else {
				// A response other than "getPointExchange" is taken as a server message and shown
				// as the toast text.
				if (!EXCHANGE_CACHE_KEY.equals(result.getResponse())) {
					ToastUtil.showToast(KYPointExchangeActivity.this, result.getResponse());
				} else {
					List<ExchangeItem> items = result.getExchanges();
					// An empty list leaves the adapter as it was and shows no error.
					if(items.size() > 0){
						showExchangeItems(items);
					}
				}
			}
		}
		
		private PointResult fetchExchangeJson(String... params) {
			PointResult result = null;
			String json = HttpUtil.request(EXCHANGE_PATH);
			if(json != null && !"".equals(json)){
				result = parseExchangeResponse(json);
			}
			return result;
		}
		
		/**
		 * 解析兑换列表的json串
		 * @param json
		 * @return PointResult 封装兑换列表
		 */
		private PointResult parseExchangeResponse(String json) {
			PointResult result = new PointResult();
			try {
				JSONObject jsonObject = new JSONObject(json);
				
				// A missing "response" throws, and the catch clears the result before it is
				// returned.
				result.setResponse(jsonObject.getString("response"));
				if(jsonObject.has("exchangeList")){
					if(!TextUtils.isEmpty(jsonObject.getString("exchangeList"))){//避免空值 
						JSONArray list = jsonObject.getJSONArray("exchangeList");
						List<ExchangeItem> items = new ArrayList<ExchangeItem>();
						for (int i = 0; i < list.length(); i++) {
							ExchangeItem item = new ExchangeItem();
							// Every item needs giftName, giftPoint, giftUrl and type; a missing
							// one fails and clears the whole parse.
							JSONObject itemJson = list.getJSONObject(i);
							item.setGiftName(itemJson.getString("giftName"));
							item.setGiftPoint(itemJson.getString("giftPoint"));
							item.setGiftUrl(itemJson.getString("giftUrl"));
							item.setType(itemJson.getString("type"));
							items.add(item);
						}
						result.setExchanges(items);
					} else {
						Log.e("Zhoumk", "value for exchange list null");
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
	public void onClick(View v) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	private void showExchangeItems(List<ExchangeItem> items) {
		exchangeAdapter.setItems(items);
		exchangeAdapter.notifyDataSetChanged();
	}
}
