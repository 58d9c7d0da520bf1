/*
 * Shows a paged, pull-to-refresh history of blood pressure readings for the logged-in user,
 * grouped into expandable per-day rows. HistoryLoadTask posts the user id and page number to the
 * history endpoint off the UI thread. It parses the JSON into PressureDayGroup objects, then, on
 * the UI thread, appends them to the shared records list that PressureListAdapter renders. The
 * first reading of page 1 also fills the summary header. pageNo is the only paging state:
 * onRefresh resets it to 1, onLoadMore advances it, and a failed load of the current page steps it
 * back so the next attempt asks for the same page again.
 */
package com.elvitec.android.health.home.history.bloodpressure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.view.RoundProgressBar;
import com.elvitec.android.health.baseview.pulltorefresh.KYPullToRefreshMoreListView;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.DensityUtils;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.widget.ActionBar.Action;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYHistoryBloodPressureActivity extends BaseActivity implements
		KYPullToRefreshMoreListView.OnPullRefreshListener {

	ActionBar actionBar;
	private KYPullToRefreshMoreListView listView;
	/**
	 * Backing list for the outer adapter; the adapter holds this same instance, so clearing or
	 * appending here followed by notifyDataSetChanged is how new pages reach the screen.
	 */
	private ArrayList<PressureDayGroup> records = new ArrayList<PressureDayGroup>();
	private ArrayList<PressureRecord> details = new ArrayList<PressureRecord>();
	private PressureListAdapter adapter;
	private PressureDetailAdapter detailAdapter;
	private KYHealthApplication app;
	private RoundProgressBar progressBar;
	/**
	 * Last page requested; starts at 1 for the initial load in initViews.
	 */
	private int pageNo = 1;
	private TextView stateText;
	private TextView highPressText;
	private TextView lowPressText;
	private TextView pulseText;
	private TextView heartRateText;
	private TextView dateText;


	@Override
	protected void initContent() {
		// 布局文件
		setContentView(R.layout.ky_home_history_bloodpressure);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("血压历史记录");
		actionBar.setBackAction(new Action() {
			@Override
			public void performAction(View view) {
				KYHistoryBloodPressureActivity.this.finish();
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
		initViews();
	}

	@Override
	protected void initViews() {
		listView = (KYPullToRefreshMoreListView) findViewById(R.id.list_flow);
		app = (KYHealthApplication) getApplication();
		stateText = (TextView) findViewById(R.id.BloodPressState);
		highPressText = (TextView) findViewById(R.id.HighPressureNum);
		lowPressText = (TextView) findViewById(R.id.LowPressureNum);
		pulseText = (TextView) findViewById(R.id.PulseNum);
		heartRateText = (TextView) findViewById(R.id.HeartRateState);
		dateText = (TextView) findViewById(R.id.date);
		// Kept hidden until a first-page load supplies the newest reading's date in handleResult.
		dateText.setVisibility(View.INVISIBLE);
		detailAdapter = new PressureDetailAdapter(this, details);
		adapter = new PressureListAdapter(this, records, detailAdapter);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setOnPullToRefreshListener(this);

		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressbar);  
        progressBar.setProgress(100); 
		// First load: the login id and page number become params[0] and params[1] of the task.
		TaskRunner.execute(new HistoryLoadTask(), new String[] { app.getLoginId(), pageNo + "" });
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Keeps only the first ten characters and turns dashes into dots, e.g. "yyyy-MM-dd hh:mm"
	 * becomes "yyyy.MM.dd"; shorter strings are returned unchanged.
	 */
	public String formatDate(String str) {
		String result = str;
		if (str.length() >= 10) {
			result = str.substring(0, 10).replace("-", ".");
		}
		return result;
	}

	// 数据获取部分
	class HistoryLoadTask extends
			AsyncTask<String, String, PressureResponse> {

		private static final String RESPONSE_KEY = "response";
		private static final String API_PATH = "/getBloodPressHistory";
		private static final String API_METHOD = "getBloodPressHistory";
		/**
		 * Page this task asked for, captured in doInBackground so handleResult can tell a
		 * first-page load from a load-more and compare it with the current pageNo.
		 */
		private int page;

		@Override
		protected PressureResponse doInBackground(String... params) {
			page = Integer.parseInt(params[1]);
			return fetchData(params);
		}

		@Override
		protected void onCancelled(PressureResponse result) {
			handleCancelled(result);
		}

		@Override
		protected void onPostExecute(PressureResponse result) {
			handleResult(result);
		}

		@SuppressLint("NewApi")
		protected void handleCancelled(PressureResponse result) {
			super.onCancelled(result);
		}

		/**
		 * Runs on the UI thread after every load, success or not, and always stops both the
		 * refresh and load-more indicators first.
		 */
		protected void handleResult(PressureResponse result) {
			super.onPostExecute(result);

			actionBar.setProgressBarVisibility(false);

			listView.stopRefresh();
			listView.stopLoadMore();

			if (result != null) {
				if (API_METHOD.equals(result.getResponse())) {

					// A first-page result replaces the list; later pages are appended after the
					// existing groups.
					if (page == 1) {
						records.clear();
					}
					for (int i = 0; i < result.getList().size(); i++) {
						records.add(result.getList().get(i));
						// the newest record of the first page fills the summary header
						for(int j=0;result.getList().get(i).getRecords()!=null&&j<result.getList().get(i).getRecords().size();j++){
							// Only the first reading of the first group on page 1 feeds the
							// header; for every other group the inner loop only walks the readings
							// without effect.
							if(i == 0&& page == 1 && j == 0){
								stateText.setText(toPressureState(result.getList().get(i).getRecords().get(j).getType()));
								highPressText.setText(result.getList().get(i).getRecords().get(j).getHighPress());
								lowPressText.setText(result.getList().get(i).getRecords().get(j).getLowPress());
								pulseText.setText(result.getList().get(i).getRecords().get(j).getPulse());
								heartRateText.setText(result.getList().get(i).getRecords().get(j).getHeartRate());
								dateText.setText(formatDate(result.getList().get(i).getRecords().get(j).getRecordDate()));
								dateText.setVisibility(View.VISIBLE);
								break;
							}
						}
						
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(KYHistoryBloodPressureActivity.this, result.getResponse());
					listView.notifyLoadFailed();
					// Rolls back the increment made by onLoadMore, e.g. pageNo 2 goes to 3 for a
					// load-more, fails, and returns to 2. The check skips the rollback when a
					// newer request has already moved pageNo past this task's page.
					if (page == pageNo) {
						pageNo--;
					}
				}
			} else {
				ToastUtil.showToastResource(KYHistoryBloodPressureActivity.this,
						R.string.ky_toast_net_failed_again);
				listView.notifyLoadFailed();
				if (page == pageNo) {
					pageNo--;
				}
			}

			// Replaces URL-encoded spaces in the timestamp before showing it as the last refresh
			// time.
			String time = DateUtils.getCurrentTime().replace("%20", " ");
			listView.setRefreshTime(time);
		}

		protected PressureResponse fetchData(String... params) {
			return postRequest(params);
		}

		/**
		 * Sends userId and pageNo as form pairs. A null or empty body yields null, which
		 * handleResult reports as a network failure.
		 */
		private PressureResponse postRequest(String... params) {
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

			pairs.add(new BasicNameValuePair("userId", params[0]));
			pairs.add(new BasicNameValuePair("pageNo", params[1]));

			String resp = HttpUtil.post(API_PATH, pairs);
			if (resp != null && !"".equals(resp)) {
				return parseResponse(resp);
			} else {
				return null;
			}
		}

		/**
		 * Builds the result even when the response key names something other than the API method.
		 * In that case it carries only that value, which handleResult shows as a toast. A JSON
		 * error calls clear() on the partly filled result, and that result is still returned.
		 */
		public PressureResponse parseResponse(String json) {
			PressureResponse result = new PressureResponse();
			ArrayList<PressureDayGroup> array = new ArrayList<PressureDayGroup>();

			try {
				JSONObject response = new JSONObject(json);
				result.setResponse(response.getString(RESPONSE_KEY));
				if (response.has(RESPONSE_KEY)
						&& API_METHOD.equals(response.getString(RESPONSE_KEY))) {
					JSONArray venues = response.getJSONArray("list");
					ArrayList<PressureRecord> list = new ArrayList<PressureRecord>();

					for (int i = 0; i < venues.length(); i++) {
						JSONObject venueJson = venues.getJSONObject(i);

						PressureDayGroup venue = new PressureDayGroup();
						// Groups without a "data" entry are still added, with no readings set, so
						// both adapters null-check getRecords().
						if (venueJson.has("data")) {
							// The readings arrive as a JSON array encoded inside a string, so they
							// are parsed a second time.
							JSONArray arr = new JSONArray(venueJson.getString("data"));
							ArrayList<PressureRecord> go = new ArrayList<PressureRecord>();
							for (int j = 0; j < arr.length(); j++) {
								JSONObject detailJson = arr.getJSONObject(j);
								PressureRecord de = new PressureRecord();
								// getString throws if any of these keys is missing, which ends
								// parsing for the whole response through the catch below.
								de.setHeartRate(detailJson.getString("heartRate"));
								de.setComment(detailJson.getString("comment"));
								de.setHighPress(detailJson.getString("highPress"));
								de.setId(detailJson.getString("id"));
								de.setLowPress(detailJson.getString("lowPress"));
								de.setPulse(detailJson.getString("pulse"));
								de.setRecordDate(detailJson.getString("recordDate"));
								de.setType(detailJson.getString("type"));
								de.setUploadType(detailJson.getString("uploadType"));
								go.add(de);
							}
							venue.setRecords(go);
						}
						array.add(venue);
					}
					result.setList(array);
					return result;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result.clear();
			}
			return result;
		}
	}

	@Override
	public void onRefresh() {
		// Set to 0 so the pre-increment below sends page 1.
		pageNo = 0;
		TaskRunner
				.execute(new HistoryLoadTask(), new String[] { app.getLoginId(),
						++pageNo + "" });
		actionBar.setProgressBarVisibility(true);
	}

	@Override
	public void onLoadMore() {
		// Pre-increments pageNo so the request asks for the next page; handleResult undoes this if
		// the load fails.
		TaskRunner 
		.execute(new HistoryLoadTask(), new String[] { app.getLoginId(), ++pageNo + "" });
		
	}

	class PressureListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		PressureDetailAdapter detailAdapter;
		/**
		 * Replaced in the constructor by the activity's records list, so both refer to the same
		 * data.
		 */
		ArrayList<PressureDayGroup> records = new ArrayList<PressureDayGroup>();
		ArrayList<PressureRecord> details = new ArrayList<PressureRecord>();

		public PressureListAdapter(Context context,
				ArrayList<PressureDayGroup> details, PressureDetailAdapter adapter) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// The detail adapter argument is not stored; each expanded row builds its own detail
			// adapter in updateItemState.
			records = details;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ItemViewHolder. The expanded flag lives on the
		 * PressureDayGroup, not on the view, so a recycled row is redrawn correctly by calling
		 * updateItemState on each bind.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemViewHolder holder = null;
			if (null == convertView) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(
						R.layout.ky_home_history_bloodpressure_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.orderTitle);
				holder.titleLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_orderTitle);
				holder.arrowImage = (ImageView) convertView
						.findViewById(R.id.img_down);
				View buttom = convertView.findViewById(R.id.buttom_lin);
				View above = convertView.findViewById(R.id.above_lin);
				holder.collapsedLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_GoneContext);
				holder.contextLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_context);
				holder.colorTitleText = (TextView) convertView
						.findViewById(R.id.orderTitle);
				holder.markImage = (ImageView) convertView
						.findViewById(R.id.mark);
				holder.leftPointImage = (ImageView) convertView
						.findViewById(R.id.order_left_point_img);
				holder.detailList = (ListView) convertView
						.findViewById(R.id.BP_ItemList);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			final ItemViewHolder finalHolder = holder;
			final PressureDayGroup d = records.get(position);
			updateItemState(holder, d.isExpanded(),position);
			if (d.getRecords() != null && !d.getRecords().isEmpty()) {
				// The title uses the date of the group's first reading; an empty group gets the
				// plain title.
				holder.titleText.setText(formatDate(d.getRecords().get(0).getRecordDate())+ "    血压记录");
			} else {
				holder.titleText.setText("血压记录");
			}
			// Toggling flips the model flag and restyles this holder directly, without
			// notifyDataSetChanged, so other rows are not rebound.
			holder.contextLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (records.get(position).isExpanded()) {
						records.get(position).setExpanded(false);
					} else {
						records.get(position).setExpanded(true);
					}
					updateItemState(finalHolder, records.get(position).isExpanded(),position);
				}
			});

			return convertView;
		}

		/**
		 * Applies the expanded or collapsed styling. When expanded, it also fills the row's nested
		 * list with that group's readings.
		 */
		private void updateItemState(final ItemViewHolder holder, boolean isActive,int position) {
			if (isActive == true) {
				holder.collapsedLayout.setVisibility(View.VISIBLE);
				holder.titleLayout.setBackgroundResource(R.drawable.pic_xueya_box_pressed);
				holder.arrowImage.setImageResource(R.drawable.button_xieya_up);
				holder.colorTitleText.setTextColor(Color.parseColor("#FF4966"));
				holder.markImage.setImageResource(R.drawable.xueya_icon_pressed);
				holder.leftPointImage.setImageResource(R.drawable.xieya_pic_yuan);
				// details is scratch space shared by all rows; the adapter gets its own copy
				// below, so later expansions of other rows don't change this row's list.
				details.clear();
				if(records.get(position).getRecords()!=null){
					details.addAll(records.get(position).getRecords());
				PressureDetailAdapter badapter = new PressureDetailAdapter(
						context, new ArrayList<PressureRecord>(details));
				holder.detailList.setAdapter(badapter);
				// Gives the nested list a fixed height of 35 dp per reading plus 33 dp, e.g. 3
				// readings give 138 dp, converted to pixels, so it shows all entries inside the
				// outer list.
				LayoutParams pa = new LayoutParams(LayoutParams.MATCH_PARENT,
						DensityUtils.dip2px(
								context,
								(records.get(position).getRecords().size() * 35) + 33));
				holder.detailList.setLayoutParams(pa);
				}
			} else {
				holder.collapsedLayout.setVisibility(View.GONE);
				holder.titleLayout.setBackgroundResource(R.drawable.picbox);
				holder.arrowImage.setImageResource(R.drawable.button_down_normal);
				holder.colorTitleText.setTextColor(Color.parseColor("#7e7e7e"));
				holder.markImage.setImageResource(R.drawable.mark_icon_normal);
				holder.leftPointImage.setImageResource(R.drawable.history_pic_yuan_normal);
			}
		}
	}

	/**
	 * Maps type codes "0" to "3" to state labels shown in the header; any other code gives an
	 * empty string.
	 */
	private String toPressureState(String s){
		String state = "";
		if("0".equals(s)){
			state ="正常";
		}else if("1".equals(s)){
			state ="偏高";
		}else if("2".equals(s)){
			state ="偏低";
		}else if("3".equals(s)){
			state ="危险";
		}
		return state;
	}

	/**
	 * Caches the row's child views once per inflated row. titleText and colorTitleText both point
	 * to the same orderTitle view.
	 */
	public class ItemViewHolder {
		TextView titleText;
		RelativeLayout titleLayout;
		ImageView arrowImage;
		LinearLayout collapsedLayout;
		RelativeLayout contextLayout = null;
		ImageView markImage;
		TextView colorTitleText;
		ImageView leftPointImage;
		ListView detailList;
	}
}
