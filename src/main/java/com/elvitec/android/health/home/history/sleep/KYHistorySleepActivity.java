/*
 * Shows a user's sleep history as a paged, expandable list fetched from the server, with a summary
 * header filled from the newest record. loadHistory, onRefresh and onLoadMore each start a
 * HistoryTask with the login id and a page number. The task POSTs to /getSleepHistory on a worker
 * thread and parses the JSON into SleepRecord objects. Back on the UI thread it appends them to
 * the list the adapter reads, clearing that list first for page 1. The activity's records field
 * and the adapter share one ArrayList, and pageNo is stepped back when a fetch fails.
 */
package com.elvitec.android.health.home.history.sleep;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KYHistorySleepActivity extends BaseActivity implements KYPullToRefreshMoreListView.OnPullRefreshListener {

	private KYPullToRefreshMoreListView listView;
	private TextView hourText,minuteText,progressText,dateText;
	ActionBar actionBar;

	private SleepAdapter adapter;
	/**
	 * The same instance is handed to SleepAdapter in initViews, so records.clear() in onPostResult
	 * and adapter.records.add act on one list.
	 */
	private ArrayList<SleepRecord> records = new ArrayList<SleepRecord>();
	/**
	 * Page the next request asks for. It starts at 1, is reset to 0 and pre-incremented by
	 * onRefresh, and pre-incremented by onLoadMore. onPostResult decrements it after a failure but
	 * never below 1.
	 */
	private int pageNo = 1;
	private KYHealthApplication app;
	private RoundProgressBar progressBar;

	@Override
	protected void initialize() {
		this.setContentView(R.layout.ky_home_history_sleep);

		actionBar = (ActionBar) findViewById(R.id.actionbar);

		actionBar.setTitle("睡眠历史记录");
		actionBar.setBackAction(new ActionBar.Action() {

			@Override
			public int getDrawable() {
				return 0;
			}

			@Override
			public void performAction(View view) {
				KYHistorySleepActivity.this.finish();
			}

		});

		// initViews must run before loadHistory, which reads app and whose reply writes to the
		// views found there.
		this.initViews();
		this.loadHistory();
	}

	@Override
	protected void initViews() {
		this.app = (KYHealthApplication) this.getApplication();

		this.listView = (KYPullToRefreshMoreListView) this.findViewById(R.id.list_flow);
		this.hourText = (TextView) this.findViewById(R.id.HourNum);
		this.minuteText = (TextView) this.findViewById(R.id.MinuteNum);
		this.progressText = (TextView) this.findViewById(R.id.progressNum);
		this.dateText = (TextView) this.findViewById(R.id.date);
		// Kept hidden until a page 1 reply supplies a date for the header.
		this.dateText.setVisibility(View.INVISIBLE);
		this.adapter = new SleepAdapter(this, this.records);
		this.listView.setAdapter(this.adapter);
		// Turns on the load-more footer; together with the listener below this routes pull
		// gestures to onRefresh and onLoadMore.
		this.listView.setPullLoadEnable(true);
		this.listView.setOnPullToRefreshListener(this);
		this.progressBar = (RoundProgressBar) this.findViewById(R.id.roundProgressbar);
	}

	public void loadHistory() {
		// params[0] is the login id sent as userId and params[1] the page number as text;
		// HistoryTask parses params[1] back to an int.
		TaskRunner.execute(new HistoryTask(), new String[] { this.app.getLoginId(), this.pageNo + "" });
	}

	@Override
	public void onClick(View v) {
	}

	class SleepAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<SleepRecord> records;

		public SleepAdapter(Context context, ArrayList<SleepRecord> records) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.records = records;
		}

		@Override
		public int getCount() {
			return this.records.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the SleepRecord.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.sleep_item, null);

				holder.titleText = (TextView) convertView.findViewById(R.id.orderTitle);
				holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.layout_orderTitle);
				holder.downArrow = (ImageView) convertView.findViewById(R.id.img_down);
				convertView.findViewById(R.id.buttom_lin);
				convertView.findViewById(R.id.above_lin);
				holder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.ll_details);
				holder.contextLayout = (RelativeLayout) convertView.findViewById(R.id.layout_context);
				holder.titleLabel = (TextView) convertView.findViewById(R.id.orderTitle);
				holder.markIcon = (ImageView) convertView.findViewById(R.id.mark);
				holder.leftPointImage = (ImageView) convertView.findViewById(R.id.order_left_point_img);
				holder.progressText = (TextView) convertView.findViewById(R.id.item_progress);

				holder.sleepTimes = (TextView) convertView.findViewById(R.id.SleepTimes);
				holder.targetTimes = (TextView) convertView.findViewById(R.id.TargetTimes);
				holder.soberTimes = (TextView) convertView.findViewById(R.id.SoberTimes);
				holder.dreamingTimes = (TextView) convertView.findViewById(R.id.DreamingTimes);
				holder.goToSleepTimes = (TextView) convertView.findViewById(R.id.GoToSleepTimes);
				holder.deepSleepTimes = (TextView) convertView.findViewById(R.id.DeepSleepTimes);
				holder.shallowTimes = (TextView) convertView.findViewById(R.id.ShallowTimes);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Title is the record date with every '-' replaced by '.', followed by the fixed
			// label.
			holder.titleLabel.setText(formatDate(this.records.get(position).getRecordDate()) + "     睡眠记录");
			holder.progressText.setText(this.records.get(position).getProgress());

			// Each field is a minute count rendered by formatDuration, e.g. 485 becomes "08时05分".
			holder.sleepTimes.setText(formatDuration(this.records.get(position).getSleepTime()));
			holder.targetTimes.setText(formatDuration(this.records.get(position).getSleepGoal()));
			holder.soberTimes.setText(formatDuration(this.records.get(position).getAwakeTime()));
			holder.dreamingTimes.setText(formatDuration(this.records.get(position).getDreamTime()));
			holder.goToSleepTimes.setText(formatDuration(this.records.get(position).getAsleepTime()));
			holder.deepSleepTimes.setText(formatDuration(this.records.get(position).getDeepSleep()));
			holder.shallowTimes.setText(formatDuration(this.records.get(position).getLightSleep()));

			// Expanded state is stored on the record rather than on the recycled row, so a reused
			// convertView is restyled from its new record.
			final SleepRecord m = this.records.get(position);
			this.setExpanded(holder, m.isExpanded());

			// A fresh listener is set on every bind, replacing the one from the row's previous
			// record, so the click toggles the record now shown.
			holder.contextLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isExpanded = !m.isExpanded();
					m.setExpanded(isExpanded);
					setExpanded(holder, isExpanded);
				}
			});

			return convertView;
		}

		/**
		 * Switches the details section between VISIBLE and GONE and swaps the title background,
		 * arrow, title colour, mark icon and left dot to the matching pair.
		 */
		private void setExpanded(ViewHolder holder, boolean isExpanded) {
			if (isExpanded) {
				holder.detailsLayout.setVisibility(View.VISIBLE);
				holder.titleLayout.setBackgroundResource(R.drawable.pic_sleep_box_pressed);
				holder.downArrow.setImageResource(R.drawable.button_sleep_up);
				holder.titleLabel.setTextColor(Color.parseColor("#0091FF"));
				holder.markIcon.setImageResource(R.drawable.sleep_icon_pressed);
				holder.leftPointImage.setImageResource(R.drawable.sleep_pic_yuan);
			} else {
				holder.detailsLayout.setVisibility(View.GONE);
				holder.titleLayout.setBackgroundResource(R.drawable.picbox);
				holder.downArrow.setImageResource(R.drawable.button_down_normal);
				holder.titleLabel.setTextColor(Color.parseColor("#7e7e7e"));
				holder.markIcon.setImageResource(R.drawable.mark_icon_normal);
				holder.leftPointImage.setImageResource(R.drawable.history_pic_yuan_normal);
			}
		}
	}
	/**
	 * A null date is returned unchanged; otherwise every '-' becomes '.'.
	 */
	public String formatDate(String date){
		if(date!=null){
			date =date.replace("-", ".");
		}
		return date;
	}
	/**
	 * titleText and titleLabel are both bound to R.id.orderTitle in getView.
	 */
	public class ViewHolder {
		RelativeLayout titleLayout;
		TextView titleText;
		LinearLayout detailsLayout = null;
		RelativeLayout contextLayout = null;
		TextView titleLabel;
		ImageView downArrow;
		ImageView markIcon;
		ImageView leftPointImage;
		TextView progressText;

		TextView sleepTimes;
		TextView targetTimes;
		TextView soberTimes;
		TextView dreamingTimes;
		TextView goToSleepTimes;
		TextView deepSleepTimes;
		TextView shallowTimes;
	}

	class HistoryTask extends AsyncTask<String, Object, SleepHistoryResponse> {

		private static final String RESPONSE_KEY = "response";

		private static final String PATH = "/getSleepHistory";

		private static final String ACTION = "getSleepHistory";

		/**
		 * Page this task requested, read from params in doInBackground. onPostResult tests it, not
		 * pageNo, which another pull may have changed since.
		 */
		private int page;

		@Override
		protected SleepHistoryResponse doInBackground(String... params) {
			page = Integer.parseInt(params[1]);
			return this.fetchHistory(params);
		}

		@Override
		protected void onCancelled(SleepHistoryResponse response) {
			this.onCancelledResult(response);
		}

		@Override
		protected void onPostExecute(SleepHistoryResponse response) {
			this.onPostResult(response);
		}

		@SuppressLint("NewApi")
		protected void onCancelledResult(SleepHistoryResponse response) {
			super.onCancelled(response);
		}

		/**
		 * Runs on the UI thread. Refresh and load-more indicators and the action bar spinner are
		 * stopped first whatever the outcome. A response whose action equals ACTION counts as
		 * success. Any other non-null action is shown as a toast and a null response gets the
		 * network-failure toast; both failure branches step pageNo back so the next load-more asks
		 * for the same page again.
		 */
		protected void onPostResult(SleepHistoryResponse response) {
			super.onPostExecute(response);
			actionBar.setProgressBarVisibility(false);
			listView.stopRefresh();
			listView.stopLoadMore();
			if (response != null) {
				if (ACTION.equals(response.getAction())) {
					if (page == 1)
						records.clear();
					for (int i = 0; i < response.getRecords().size(); i++) {
						adapter.records.add(response.getRecords().get(i));
						if (page == 1 && i == 0) {
							// 第一次并且是第一条记录
							hourText.setText(formatHours(response.getRecords().get(i).getSleepTime()));
							minuteText.setText(formatMinutes(response.getRecords().get(i).getSleepTime()));
							progressText.setText(response.getRecords().get(i).getProgress() + "");
							dateText.setText(formatDate(response.getRecords().get(i).getRecordDate()));
							dateText.setVisibility(View.VISIBLE);
							// Progress text has '%' stripped before parsing, so "85%" sets the bar
							// to 85; any other non-digit text makes parseInt throw.
							progressBar.setProgress(Integer.parseInt(response.getRecords().get(i).getProgress()
									.replace("%", "")));
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(KYHistorySleepActivity.this, response.getAction());
					listView.stopLoading();
					if (pageNo > 1)
						pageNo--;
				}
			} else {
				ToastUtil.showToastResource(KYHistorySleepActivity.this, R.string.ky_toast_net_failed_again);
				listView.stopLoading();
				if (pageNo > 1)
					pageNo--;
			}
			// 记录刷新的当前时间
			String time = DateUtils.getCurrentDateTime().replace("%20", " ");
			listView.setRefreshTime(time);
		}

		protected SleepHistoryResponse fetchHistory(String... params) {
			return this.requestHistory(params);
		}

		private SleepHistoryResponse requestHistory(String... params) {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("userId", params[0]));
			form.add(new BasicNameValuePair("pageNo", params[1]));

			String body = HttpUtil.post(PATH, form);
			// A null or empty body yields null, which onPostResult treats as a network failure.
			if (body != null && !"".equals(body))
				return this.parseResponse(body);
			return null;
		}

		public SleepHistoryResponse parseResponse(String body) {
			SleepHistoryResponse historyResponse = new SleepHistoryResponse();
			try {
				JSONObject json = new JSONObject(body);
				// getString throws JSONException when "response" is absent, so that case goes to
				// the catch below.
				historyResponse.setAction(json.getString(RESPONSE_KEY));

				// The "list" array is read only when the response value equals ACTION. A missing
				// or mistyped field in any item throws and abandons the whole parse.
				if (json.has(RESPONSE_KEY) && ACTION.equals(json.getString(RESPONSE_KEY))) {
					JSONArray items = json.getJSONArray("list");
					List<SleepRecord> records = new ArrayList<SleepRecord>();
					for (int i = 0; i < items.length(); i++) {
						SleepRecord sleepRecord = new SleepRecord();

						JSONObject item = items.getJSONObject(i);

						sleepRecord.setId(item.getInt("id"));
						sleepRecord.setComment(item.getString("comment"));
						sleepRecord.setProgress(item.getString("progress"));
						sleepRecord.setType(item.getString("type"));
						sleepRecord.setAsleepMoment(item.getInt("asleepMoment"));
						sleepRecord.setAsleepTime(item.getInt("asleepTime"));
						sleepRecord.setAwakeMoment(item.getInt("awakeMoment"));
						sleepRecord.setAwakenings(item.getInt("awakenings"));
						sleepRecord.setAwakeTime(item.getInt("awakeTime"));
						sleepRecord.setDeepSleep(item.getInt("deepSleep"));
						sleepRecord.setDreamTime(item.getInt("dreamTime"));
						sleepRecord.setDuration(item.getInt("duration"));
						sleepRecord.setLightSleep(item.getInt("lightSleep"));
						sleepRecord.setSleepGoal(item.getInt("sleepGoal"));
						sleepRecord.setSleepTime(item.getInt("sleepTime"));
						sleepRecord.setRecordDate(item.getString("recordDate"));

						records.add(sleepRecord);
					}
					historyResponse.setRecords(records);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A response object is still returned after a parse error, so onPostResult does
				// not take its null branch for it.
				historyResponse.clear();
			}
			return historyResponse;
		}

	}

	@Override
	public void onRefresh() {
		// Reset to 0 so the pre-increment below requests page 1. onPostResult treats a page 1 reply as a
		// fresh list and refills the summary header from it.
		this.pageNo = 0;
		// Rows are cleared at once, so the list is empty while the page 1 request is in flight.
		this.adapter.records.clear();
		this.adapter.notifyDataSetChanged();
		TaskRunner.execute(new HistoryTask(),
				new String[] { this.app.getLoginId(), (++pageNo) + "" });
		// This spinner is hidden again in onPostResult.
		actionBar.setProgressBarVisibility(true);
	}

	@Override
	public void onLoadMore() {
		// pageNo is advanced before the request; onPostResult undoes the step if the fetch fails.
		TaskRunner.execute(new HistoryTask(),
				new String[] { this.app.getLoginId(), (++pageNo) + "" });
	}

	/**
	 * Joins the zero-padded hour and minute parts with the hour and minute labels.
	 */
	private String formatDuration(int minutes) {
		return this.formatHours(minutes) + "时" + this.formatMinutes(minutes) + "分";
	}

	/**
	 * 分钟数中的小时部分，不足两位补零
	 */
	private String formatHours(int minutes) {
		String result = "";
		int hours = minutes / 60;
		// Only single-digit hours are padded; 125 minutes gives "02", while 6000 minutes gives
		// "100".
		if (hours < 10) {
			result = "0" + hours;
		} else {
			result = hours + "";
		}
		return result + "";
	}

	/**
	 * Remainder after whole hours, zero-padded to two digits, e.g. 485 gives 5 and returns "05".
	 */
	private String formatMinutes(int minutes) {
		String result = "";
		int remainMinutes = minutes % 60;
		if (remainMinutes < 10) {
			result = "0" + remainMinutes;
		} else {
			result = remainMinutes + "";
		}
		return result + "";
	}
}
