/*
 * Shows a paged sport history: a pull-to-refresh list of daily records and a header summarising
 * the newest one. Each load, refresh or load-more hands a SportHistoryTask the login id and a page
 * number. The task posts userId and pageNo to the history path and parses the JSON reply into
 * SportRecord objects. Back on the UI thread it adds them to the one list that the activity and
 * its SportAdapter share. The pageIndex field ties the calls together: it names the page last
 * asked for, is stepped forward before each load-more and is stepped back when that page fails.
 */
package com.elvitec.android.health.home.history.sport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动历史记录
 * 
 */
public class KYHistorySportActivity extends BaseActivity implements KYPullToRefreshMoreListView.OnPullRefreshListener {

	private KYPullToRefreshMoreListView listView;
	private SportAdapter adapter;

	/**
	 * The same list instance is handed to SportAdapter, so records and adapter.records are one
	 * list; clearing or adding through either changes what the list view shows after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SportRecord> records = new ArrayList<SportRecord>();

	private TextView stepsNumView;// 步数
	private TextView distanceView;// 和步行相当于
	ActionBar actionBar;
	private RoundProgressBar progressBar;
	private TextView progressNumView;// progressBar上面的百分比
	private TextView dateView;
	/**
	 * Holds the page of the most recent request. Requests start at 1, and handlePostExecute treats
	 * a reply for page 1 as "first page".
	 */
	private int pageIndex = 1;

	@Override
	protected void initContent() {
		setContentView(R.layout.ky_home_history_sport);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("运动历史记录");
		actionBar.setBackAction(new SportBackAction(this));
		// initViews must run before loadRecords so that the adapter and header views exist when
		// the first reply is applied.
		initViews();
		loadRecords();
	}

	@Override
	protected void initViews() {
		listView = (KYPullToRefreshMoreListView) findViewById(R.id.list_flow);
		stepsNumView = (TextView) findViewById(R.id.StepsNum);
		distanceView = (TextView) findViewById(R.id.Disdance);
		progressNumView = (TextView) findViewById(R.id.progressNum);

		dateView = (TextView) findViewById(R.id.date);
		dateView.setVisibility(View.INVISIBLE);

		adapter = new SportAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setOnPullToRefreshListener(this);

		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressbar);
	}

	public void loadRecords() {
		KYHealthApplication application = (KYHealthApplication) getApplication();
		String userId = application.getLoginId();
		// Requests the current pageIndex without stepping it, so the first call asks for page 1
		// and a later onLoadMore steps to 2.
		TaskRunner.execute(new SportHistoryTask(), userId, pageIndex + "");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 and pre-incrementing below requests page 1, which handlePostExecute
		// treats as a fresh first page and uses to refill the header.
		pageIndex = 0;
		// Clears the shared list at once, so the old rows disappear while the request runs.
		adapter.records.clear();
		adapter.notifyDataSetChanged();
		KYHealthApplication application = (KYHealthApplication) getApplication();
		String userId = application.getLoginId();
		TaskRunner.execute(new SportHistoryTask(), userId, ++pageIndex + "");
		// The action bar spinner is hidden again in handlePostExecute, on success or failure.
		actionBar.setProgressBarVisibility(true);
	}

	@Override
	public void onLoadMore() {
		KYHealthApplication application = (KYHealthApplication) getApplication();
		String userId = application.getLoginId();
		// The pre-increment asks for the page after the last one requested, e.g. 1 → 2; if that
		// request fails, handlePostExecute steps pageIndex back so the next pull retries the same
		// page.
		TaskRunner.execute(new SportHistoryTask(), userId, ++pageIndex + "");
	}

	/**
	 * Keeps the first ten characters and turns dashes into dots, so "yyyy-MM-dd hh:mm" becomes
	 * "yyyy.MM.dd"; shorter strings come back unchanged, and a null date throws.
	 */
	public String formatDate(String date) {
		int length = date.length();
		if (length >= 10) {
			return date.substring(0, 10).replace("-", ".");
		}
		return date;
	}

	/**
	 * Caches a row's child views so that a recycled row is rebound without new findViewById
	 * lookups; the adapter stores it as the row view's tag.
	 */
	public class SportItemHolder {

		RelativeLayout itemLayout;
		TextView titleView;
		ImageView arrowView;
		LinearLayout detailLayout=null;
		RelativeLayout contentLayout = null;
		TextView titleTextView;
		ImageView markView;
		ImageView leftPointView;

		TextView progressView;// 消耗百分比
		TextView caloriesView;// 消耗卡路里
		TextView runGoalView;// 当日目标
		TextView distanceView;// 行走距离
		TextView stepsView;// 步数
	}

	/**
	 * Binds SportRecord objects to expandable rows; getItem and getItemId both return the
	 * position, not the record.
	 */
	class SportAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		ArrayList<SportRecord> records;

		public SportAdapter(Context context, ArrayList<SportRecord> records) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.records = records;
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

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			SportItemHolder holder;
			// Only a fresh row is inflated and searched for its views; a recycled one brings its
			// holder back through getTag.
			if (view == null) {
				holder = new SportItemHolder();
				view = inflater.inflate(R.layout.orderflow_item, null);
				holder.titleView = (TextView) view.findViewById(R.id.orderTitle);
				holder.itemLayout = (RelativeLayout) view.findViewById(R.id.layout_orderTitle);
				holder.arrowView = (ImageView) view.findViewById(R.id.img_down);
				view.findViewById(R.id.buttom_lin);
				view.findViewById(R.id.above_lin);
				holder.detailLayout = (LinearLayout) view.findViewById(R.id.ll_details);
				holder.contentLayout = (RelativeLayout) view.findViewById(R.id.layout_context);
				holder.titleTextView = (TextView) view.findViewById(R.id.orderTitle);
				holder.markView = (ImageView) view.findViewById(R.id.mark);
				holder.leftPointView = (ImageView) view.findViewById(R.id.order_left_point_img);
				holder.progressView = (TextView) view.findViewById(R.id.item_progress);
				holder.caloriesView = (TextView) view.findViewById(R.id.item_Calories);
				holder.runGoalView = (TextView) view.findViewById(R.id.item_runGoal);
				holder.distanceView = (TextView) view.findViewById(R.id.item_Disdance);
				holder.stepsView = (TextView) view.findViewById(R.id.item_StepsNum);

				view.setTag(holder);
			} else {
				holder = (SportItemHolder) view.getTag();
			}
			// Every text is set on each call, so a recycled row never shows values from the record
			// it displayed before.
			holder.titleTextView.setText(formatDate(records.get(position).getRecordDate()) + "     " + "运动记录");
			holder.progressView.setText(records.get(position).getProgress());
			holder.caloriesView.setText(records.get(position).getCalories() + "卡");
			holder.runGoalView.setText(records.get(position).getRunGoal() + "步");
			holder.distanceView.setText(records.get(position).getRunDistance() + "米");
			holder.stepsView.setText(records.get(position).getRunSteps() + "步");
			final SportRecord record = records.get(position);
			// The expanded look is reapplied from the record each time, because a recycled view
			// keeps whatever state its last record left.
			updateItemState(holder, record.isExpanded());
			// A new listener is made on each bind so that it holds this position's holder and
			// record rather than those of the row's earlier use.
			holder.contentLayout.setOnClickListener(new SportItemClickListener(this, holder, record));

			return view;
		}

		/**
		 * Switches the row between expanded (details visible, highlighted background, upward
		 * arrow, orange title) and collapsed (details gone, plain background, downward arrow, grey
		 * title).
		 */
		private void updateItemState(SportItemHolder holder,boolean expand) {
			if (expand) {
				//展开
				holder.detailLayout.setVisibility(View.VISIBLE);
				holder.itemLayout.setBackgroundResource(R.drawable.picboxpressed);
				holder.arrowView.setImageResource(R.drawable.button_sport_up);// 箭头上指
				holder.titleTextView.setTextColor(Color.parseColor("#FC5E3F"));
				holder.markView.setImageResource(R.drawable.sport_icon_pressed);
				holder.leftPointView.setImageResource(R.drawable.yundong_pic_yuan_pressed);

			} else {
				//被折叠
				holder.detailLayout.setVisibility(View.GONE);
				holder.itemLayout.setBackgroundResource(R.drawable.picbox);
				holder.arrowView.setImageResource(R.drawable.button_down_normal);// 箭头向下
				holder.titleTextView.setTextColor(Color.parseColor("#7e7e7e"));
				holder.markView.setImageResource(R.drawable.mark_icon_normal);
				holder.leftPointView.setImageResource(R.drawable.history_pic_yuan_normal);
			}
		}

	}

	/**
	 * Fetches one page in doInBackground and applies it on the UI thread; the page number is kept
	 * in a field so that the result handler knows which page it got.
	 */
	class SportHistoryTask extends AsyncTask<String, BigInteger, SportHistoryResponse> {

		private static final String RESPONSE_KEY = "response";
		/**
		 * A reply whose response value equals this string counts as success; any other value is
		 * shown to the user as the error message.
		 */
		private static final String METHOD_NAME = "getSportHistory";
		private final static String HISTORY_PATH = "/getSportHistory";
		private int page;

		@Override
		protected SportHistoryResponse doInBackground(String... params) {
			// params[1] is the page string built by the caller; it is parsed here and is also sent
			// unchanged as pageNo.
			page = Integer.parseInt(params[1]);
			return doRequest(params);
		}

		@Override
		protected void onPostExecute(SportHistoryResponse result) {
			handlePostExecute(result);
		}

		@Override
		protected void onCancelled(SportHistoryResponse result) {
			handleCancelled(result);
		}

		/**
		 * onCancelled(Result) exists only from API level 11, hence the lint suppression.
		 */
		@SuppressLint("NewApi")
		protected void handleCancelled(SportHistoryResponse result) {
			super.onCancelled(result);
		}

		protected void handlePostExecute(SportHistoryResponse result) {
			super.onPostExecute(result);

			// Both the refresh and the load-more indicators are stopped whatever the outcome,
			// since the task does not record which gesture started it.
			actionBar.setProgressBarVisibility(false);
			listView.onRefreshComplete();
			listView.onLoadComplete();

			if (result != null) {
				String responseCode = result.getResponse();
				if (METHOD_NAME.equals(responseCode)) {

					// A page 1 reply replaces the list instead of extending it, so a first-page
					// reply after earlier loads does not duplicate rows.
					if (page == 1){
						records.clear();
					}

					for (int i = 0; i < result.getRecords().size(); i++) {
						adapter.records.add(result.getRecords().get(i));
						if (page == 1) {

							// Only the first record of page 1 fills the header: steps, distance,
							// percent text, date and the ring. The ring value strips "%" from the
							// progress text, e.g. "45%" → 45; parseResponse turns an empty
							// progress into "0%", so that case yields 0.
							if(i==0){
								stepsNumView.setText(result.getRecords().get(i).getRunSteps() + "");
								distanceView.setText("相当于步行" + result.getRecords().get(i).getRunDistance() + "米");
								progressNumView.setText(result.getRecords().get(i).getProgress() + "");
								dateView.setText(formatDate(result.getRecords().get(i).getRecordDate()));
								dateView.setVisibility(View.VISIBLE);
								progressBar.setProgress(Integer.parseInt(result.getRecords().get(i).getProgress().replace("%", "")));
							}
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(KYHistorySportActivity.this, result.getResponse());
					listView.onLoadFailed();
					// The step back happens only when this reply is for the newest request.
					// Example: pageIndex is 3 and page 3 fails, so it becomes 2 and the next
					// load-more asks for 3 again; a late failure for page 2 after page 3 was
					// requested leaves pageIndex at 3.
					if (page == pageIndex) pageIndex--;
				}
			} else {
				// A null result means the body was null or empty, so a network-failure message is
				// shown.
				ToastUtil.showToastResource(KYHistorySportActivity.this, R.string.ky_toast_net_failed_again);
				listView.onLoadFailed();
				if (page == pageIndex) pageIndex--;
			}
			String currentTime = DateUtils.getCurrentTime();
			// Any "%20" in the time text is shown as a space.
			currentTime = currentTime.replace("%20", " ");
			listView.setRefreshTime(currentTime);
		}

		protected SportHistoryResponse doRequest(String... params) {
			return requestHistory(params);
		}

		private SportHistoryResponse requestHistory(String... params) {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("userId", params[0]));
			values.add(new BasicNameValuePair("pageNo", params[1]));
			String responseJson = HttpUtil.request(HISTORY_PATH, values);
			// A null or empty body yields null, which handlePostExecute reports as a network
			// failure.
			return responseJson == null || "".equals(responseJson) ? null : parseResponse(responseJson);
		}

		public SportHistoryResponse parseResponse(String responseJson) {
			SportHistoryResponse response = new SportHistoryResponse();
			try {
				JSONObject root = new JSONObject(responseJson);
				// A missing "response" key throws here and ends in the catch below.
				response.setResponse(root.getString(RESPONSE_KEY));
				if (root.has(RESPONSE_KEY) && METHOD_NAME.equals(root.getString(RESPONSE_KEY))) {
					// When the response is the method name, "list" must be present. Every field read
					// below is required too, and one missing key abandons the whole page.
					JSONArray list = root.getJSONArray("list");
					List<SportRecord> records = new ArrayList<SportRecord>();
					for (int i = 0; i < list.length(); i++) {
						SportRecord record = new SportRecord();
						JSONObject object = list.getJSONObject(i);
						record.setId(object.getInt("id"));
						record.setActiveCalories(object.getDouble("activeCalories"));
						record.setCalories(object.getDouble("calories"));
						record.setComment(object.getString("comment"));
						record.setInActiveCalories(object.getDouble("inActiveCalories"));
						record.setLongestActiveTime(object.getInt("longestActiveTime"));
						record.setLongestIdleTime(object.getInt("longestIdleTime"));
						// An empty progress becomes "0%" so that the header's percent parsing has
						// a number to read.
						record.setProgress("".equals(object.getString("progress")) ? "0%" : object.getString("progress"));
						record.setRealTimeSteps(object.getInt("realTimeSteps"));
						record.setRecordDate(object.getString("recordDate"));
						record.setRunDistance(object.getInt("runDistance"));
						record.setRunGoal(object.getInt("runGoal"));
						record.setRunSteps(object.getInt("runSteps"));
						record.setRunTime(object.getInt("runTime"));
						record.setType(object.getString("type"));
						records.add(record);
					}
					response.setRecords(records);
				}
				return response;
			} catch (JSONException e) {
				e.printStackTrace();
				// On malformed JSON the partly filled response has clear() called on it and is
				// returned rather than null, so handlePostExecute handles it as a server reply,
				// not as a network failure.
				response.clear();
			}

			return response;
		}

	}
}
