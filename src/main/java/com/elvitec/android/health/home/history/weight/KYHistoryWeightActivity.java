/*
 * Shows a paged body-composition history: a pull-to-refresh list of day records and a header with
 * the newest weight, BMI, fat rate and state. Each load hands a WeightHistoryTask the login id and
 * a page number. The task posts them to the weight history path and parses the reply into
 * WeightDayRecord objects, each holding WeightRecord items. On the UI thread it gives them to the
 * WeightAdapter. The pageNo field holds the next page to ask for: every request post-increments
 * it, and every failed reply decrements it.
 */
package com.elvitec.android.health.home.history.weight;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.view.RoundProgressBar;
import com.elvitec.android.health.baseview.pulltorefresh.KYPullToRefreshMoreListView;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体质历史记录
 * 
 * 
 */
public class KYHistoryWeightActivity extends BaseActivity implements KYPullToRefreshMoreListView.OnPullRefreshListener {

	/**
	 * The request keys, the path and the success code used by WeightHistoryTask; a reply whose
	 * response equals WEIGHT_METHOD counts as success.
	 */
	public static final String USER_ID_KEY = "userId";
	public static final String WEIGHT_PATH = "/getWeightHistory";
	public static final String WEIGHT_METHOD = "getWeightHistory";
	public static final String PAGE_NO_KEY = "pageNo";
	private KYPullToRefreshMoreListView listView;
	private TextView fatRateView;// 脂肪率
	private TextView bmiView;// 体质量指数
	private TextView weightView;// 体重
	private TextView dateView;
	private TextView stateView;
	private WeightAdapter adapter;
	private KYHealthApplication app;
	private String userId;

	/**
	 * Handed to WeightAdapter when the adapter is built; after that, the adapter's setRecords and
	 * clearRecords drive the list.
	 */
	private ArrayList<WeightDayRecord> records = new ArrayList<WeightDayRecord>();
	private RoundProgressBar progressBar;
	ActionBar actionBar;
	/**
	 * Holds the next page to request, not the last one requested: after the first request it is 2,
	 * which handleResult takes to mean that page 1 just arrived.
	 */
	private int pageNo = 1;

	@Override
	protected void initContent() {
		setContentView(R.layout.ky_home_history_weight);
		// initViews runs first because it assigns actionBar and listView, which the following
		// lines use.
		initViews();
		app = (KYHealthApplication) getApplication();
		userId = app.getLoginId();
		actionBar.settDisplayBackAsUpEnabled(true);
		actionBar.setTitle("体质历史记录");
		actionBar.setBackAction(new WeightBackAction(KYHistoryWeightActivity.this));
		progressBar = (RoundProgressBar)findViewById(R.id.roundProgressbar);
		// The ring is set full once here; handleResult never changes it.
		progressBar.setProgress(100);

		adapter = new WeightAdapter(KYHistoryWeightActivity.this, records);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setOnPullToRefreshListener(this);
		// The post-increment sends page 1 and leaves pageNo at 2.
		TaskRunner.execute(new WeightHistoryTask(), userId, (pageNo++) + "");
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initViews() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		listView = (KYPullToRefreshMoreListView) findViewById(R.id.history_weight_flow);
		dateView = (TextView) findViewById(R.id.weight_time_date);
		dateView.setVisibility(View.INVISIBLE);
		stateView = (TextView) findViewById(R.id.weight_history_head_state);
		fatRateView = (TextView) findViewById(R.id.weight_fat_rate_data);
		bmiView = (TextView) findViewById(R.id.weight_bmi_data);
		weightView = (TextView) findViewById(R.id.weight_kg_data);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; this call is paired with the one in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onRefresh() {
		// Reset to 1 so that the post-increment below requests page 1 again and handleResult
		// refills the header.
		pageNo = 1;
		adapter.clearRecords();
		TaskRunner.execute(new WeightHistoryTask(), userId, (pageNo++) + "");
		actionBar.setProgressBarVisibility(true);
	}

	@Override
	public void onLoadMore() {
		// Sends pageNo and then steps it, e.g. 2 is sent and pageNo becomes 3; a failure steps it
		// back to 2.
		TaskRunner.execute(new WeightHistoryTask(), userId, (pageNo++) + "");
	}

	/**
	 * Maps the weight state code to its label: 0 标准, 1 超重, 2 偏瘦, 3 肥胖; any other number, null, an
	 * empty string or the text "null" gives an empty label.
	 */
	private String getStateText(String weightState) {
		if (weightState == null || "".equals(weightState) || "null".equals(weightState)) {
			return "";
		}
		int state = Integer.parseInt(weightState);
		String state_des = "";
		switch (state) {
		case 0:
			state_des = "标准";
			break;
		case 1:
			state_des = "超重";
			break;
		case 2:
			state_des = "偏瘦";
			break;
		case 3:
			state_des = "肥胖";
			break;
		}
		return state_des;
	}

	private String formatPercent(String percent) {
		if (percent != null && !"".equals(percent) && !"null".equals(percent)) {
			return percent + "%";
		} else {
			return "";
		}
	}

	/**
	 * Keeps the first ten characters with dashes turned into dots, e.g. "yyyy-MM-dd hh:mm" →
	 * "yyyy.MM.dd"; shorter strings are returned as they are.
	 */
	public String formatDate(String date) {
		int length = date.length();
		if (length >= 10) {
			return date.substring(0, 10).replace("-", ".");
		}
		return date;
	}

	class WeightHistoryTask extends AsyncTask<String, Integer, WeightHistoryResponse> {

		@Override
		protected WeightHistoryResponse doInBackground(String... params) {
			return doRequest(params);
		}

		@Override
		protected void onPostExecute(WeightHistoryResponse result) {
			handleResult(result);
		}

		protected WeightHistoryResponse doRequest(String... params) {
			WeightHistoryResponse result = null;
			try {
				result = requestHistory(params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void handleResult(WeightHistoryResponse result) {

			actionBar.setProgressBarVisibility(false);
			listView.onRefreshComplete();
			listView.onLoadComplete();

			WeightDayRecord weightDayRecord;
			if (result != null) {
				String responseCode = result.getResponse();
				if (WEIGHT_METHOD.equals(responseCode)) {
					// parseResponse sets no records when the reply lacks "list" or its list text
					// is empty, so the adapter can receive no records here.
					adapter.setRecords(result.getRecords());

					adapter.notifyDataSetChanged();

					// the header shows the newest record of the first page, if there is one
					if (pageNo == 2 && result.getRecords() != null && !result.getRecords().isEmpty()) {
						weightDayRecord = result.getRecords().get(0);
						dateView.setText(formatDate(weightDayRecord.getDate()));
						dateView.setVisibility(View.VISIBLE);

						// Takes the first item of the newest day, if that day carries any items.
						if (weightDayRecord.getRecords() != null && !weightDayRecord.getRecords().isEmpty()) {
							WeightRecord weightRecord = weightDayRecord.getRecords().get(0);
							stateView.setText(getStateText(weightRecord.getWeightState()));
							// org.json's getString turns a JSON null into the text "null", so
							// bodyFat and bmi are blanked in that case as well as when they are
							// absent.
							fatRateView.setText(weightRecord.getBodyFat() != null && !"null".equals(weightRecord.getBodyFat()) ? weightRecord.getBodyFat() : "");
							bmiView.setText(weightRecord.getBmi() != null && !"null".equals(weightRecord.getBmi()) ? weightRecord.getBmi() : "");
							weightView.setText(weightRecord.getWeight());
						}
					}
				} else {
					ToastUtil.showToast(KYHistoryWeightActivity.this, result.getResponse());
					// Steps back unconditionally, so the next load-more asks for the page that
					// just failed, e.g. pageNo goes from 3 back to 2 after page 2 failed.
					pageNo--;
					listView.onLoadFailed();
				}
			} else {
				pageNo--;
				listView.onLoadFailed();
				ToastUtil.showToastResource(KYHistoryWeightActivity.this, R.string.ky_toast_net_failed_again);

			}
			String currentTime = DateUtils.getCurrentTime();
			currentTime = currentTime.replace("%20", " ");
			listView.setRefreshTime(currentTime);

		}

		private WeightHistoryResponse requestHistory(String... params) {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair(USER_ID_KEY, params[0]));
			values.add(new BasicNameValuePair(PAGE_NO_KEY, params[1]));
			String responseJson = HttpUtil.request(WEIGHT_PATH, values);
			return responseJson == null || "".equals(responseJson) ? null : parseResponse(responseJson);
		}

		/**
		 * Only "response" and each day's "date" are required, and their absence throws. A missing
		 * "list", "data" or item key is skipped, which leaves that field unset; a list or data
		 * value that is the empty string is logged and skipped too.
		 */
		private WeightHistoryResponse parseResponse(String responseJson) {
			WeightHistoryResponse response = new WeightHistoryResponse();
			try {
				JSONObject root = new JSONObject(responseJson);
				response.setResponse(root.getString("response"));
				if (root.has("list")) {
					if (!TextUtils.isEmpty(root.getString("list"))) {
						JSONArray list = root.getJSONArray("list");
						List<WeightDayRecord> records = new ArrayList<WeightDayRecord>();
						for (int i = 0; i < list.length(); i++) {
							WeightDayRecord record = new WeightDayRecord();
							JSONObject object = list.getJSONObject(i);
							record.setDate(object.getString("date"));
							if (object.has("data")) {
								if (!TextUtils.isEmpty(object.getString("data"))) {
									JSONArray data = object.getJSONArray("data");
									List<WeightRecord> items = new ArrayList<WeightRecord>();
									for (int j = 0; j < data.length(); j++) {
										WeightRecord item = new WeightRecord();
										JSONObject itemObject = data.getJSONObject(j);
										// Each item field is copied as text only when its key is
										// present; numbers come back from getString in their
										// string form.
										if (itemObject.has("recordDate")) {
											item.setRecordDate(itemObject.getString("recordDate"));
										}
										if (itemObject.has("bmi")) {
											item.setBmi(itemObject.getString("bmi"));
										}
										if (itemObject.has("bmiState")) {
											item.setBmiState(itemObject.getString("bmiState"));
										}
										if (itemObject.has("bodyAge")) {
											item.setBodyAge(itemObject.getString("bodyAge"));
										}
										if (itemObject.has("bodyAgeState")) {
											item.setBodyAgeState(itemObject.getString("bodyAgeState"));
										}
										if (itemObject.has("bf")) {
											item.setBodyFat(itemObject.getString("bf"));
										}
										if (itemObject.has("bfState")) {
											item.setBodyFatState(itemObject.getString("bfState"));
										}
										if (itemObject.has("bmr")) {
											item.setBmr(itemObject.getString("bmr"));
										}
										if (itemObject.has("bmrState")) {
											item.setBmrState(itemObject.getString("bmrState"));
										}
										if (itemObject.has("muscle")) {
											item.setMuscle(itemObject.getString("muscle"));
										}
										if (itemObject.has("muscleState")) {
											item.setMuscleState(itemObject.getString("muscleState"));
										}
										if (itemObject.has("bone")) {
											item.setBone(itemObject.getString("bone"));
										}
										if (itemObject.has("boneState")) {
											item.setBoneState(itemObject.getString("boneState"));
										}
										if (itemObject.has("sfat")) {
											item.setSubcutaneousFat(itemObject.getString("sfat"));
										}
										if (itemObject.has("sfatState")) {
											item.setSubcutaneousFatState(itemObject.getString("sfatState"));
										}
										if (itemObject.has("infat")) {
											item.setVisceralFat(itemObject.getString("infat"));
										}
										if (itemObject.has("infatState")) {
											item.setVisceralFatState(itemObject.getString("infatState"));
										}
										if (itemObject.has("water")) {
											item.setWater(itemObject.getString("water"));
										}
										if (itemObject.has("waterState")) {
											item.setWaterState(itemObject.getString("waterState"));
										}
										if (itemObject.has("weight")) {
											item.setWeight(itemObject.getString("weight"));
										}
										if (itemObject.has("weightState")) {
											item.setWeightState(itemObject.getString("weightState"));
										}
										items.add(item);
									}
									record.setRecords(items);
								} else {
									Log.e("Hds", "value for weight items list null");
								}
							}
							records.add(record);
						}
						response.setRecords(records);
					} else {
						Log.e("Hds", "value for weight history list null");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON, including a missing "response" or "date", gives null, which
				// handleResult treats like a network failure.
				response = null;
			}
			return response;
		}

	}
}
