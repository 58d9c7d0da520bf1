/*
 * Shows a user's blood sugar history as a paged, pull-to-refresh list of collapsible groups, with
 * a header that summarises the newest reading. Each load runs HistoryLoadTask, which posts the
 * login id and page number to the history endpoint and parses the JSON reply on a worker thread.
 * On the UI thread it then adds the groups to the list shared with BloodSugarAdapter. The first
 * page replaces the list and fills the header, and a failed page rolls PageNo back so the next
 * load-more asks for the same page again. Tapping a group toggles its expanded flag and shows its
 * records in a nested list sized to fit them.
 */
package com.elvitec.android.health.home.history.bloodSugar;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.view.RoundProgressBar;
import com.elvitec.android.health.baseview.pulltorefresh.KYPullToRefreshMoreListView;
import com.elvitec.android.health.utils.DensityUtils;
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

public class KYHistoryBloodSugarActivity extends BaseActivity implements KYPullToRefreshMoreListView.OnPullRefreshListener{
	private KYPullToRefreshMoreListView listView;
	private BloodSugarAdapter adapter;
	private RoundProgressBar progressBar01;
	private BloodSugarRecordAdapter drugListAdapter;
	private KYHealthApplication app;
	/**
	 * Same object as BloodSugarAdapter.groups, so clearing either one clears both, and
	 * notifyDataSetChanged sees the groups appended here.
	 */
	private ArrayList<BloodSugarGroup> list = new ArrayList<BloodSugarGroup>();
    private ArrayList<BloodSugarRecord> recordList = new ArrayList<BloodSugarRecord>();
    private TextView Fasting,afterMeal,state,date;
	/**
	 * Number of the last page requested. Refresh and load-more raise it before sending, and a
	 * failed reply lowers it again but never below 1.
	 */
	private int PageNo = 1;
	ActionBar actionBar;

	@Override
	protected void initialize() {
		setContentView(R.layout.ky_home_history_bloodsugar);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("血糖历史记录");
		actionBar.setBackAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.button_back_normal;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});
		bindViews();
		loadHistory();
	}

	protected void bindViews() {
		listView = (KYPullToRefreshMoreListView) findViewById(R.id.list_flow);
		app = (KYHealthApplication) getApplication();
		Fasting = (TextView) findViewById(R.id.FastingBloodSugar);
		afterMeal = (TextView) findViewById(R.id.AfterMealBloodSugar);
		state = (TextView) findViewById(R.id.BloodSugarState);
		date = (TextView) findViewById(R.id.date);
		// Stays hidden until the first page of a successful reply sets a date and makes it
		// visible.
		date.setVisibility(View.INVISIBLE);
		drugListAdapter = new BloodSugarRecordAdapter(this, recordList);
		adapter = new BloodSugarAdapter(this, list, drugListAdapter);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setOnPullToRefreshListener(this);
		progressBar01 = (RoundProgressBar) findViewById(R.id.roundProgressbar);
		progressBar01.setProgress(100);
	}

	public void loadHistory() {
		// Sends the current PageNo without raising it, so the first load asks for page 1.
		TaskRunner.execute(new HistoryLoadTask(), new String[]{app.getLoginId(), "" + PageNo});// id,pageNO
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Keeps the first ten characters of a "yyyy-MM-dd ..." timestamp and swaps dashes for dots,
	 * giving "yyyy.MM.dd". A string shorter than ten characters comes back unchanged, dashes
	 * included.
	 */
	public String formatState(String date) {
		if (date.length() >= 10) {
			String temp = date.substring(0, 10);
			date = temp.replace("-", ".");
		}
		return date;
	}

	@Override
	public void onRefresh() {
		// Reset to 0 so the pre-increment below requests page 1; handlePostExecute then sees
		// a reply for page 1 and clears the old groups instead of appending.
		PageNo = 0;
		adapter.groups.clear();
		adapter.notifyDataSetChanged();
		TaskRunner.execute(new HistoryLoadTask(), new String[]{app.getLoginId(), (++PageNo) + ""});
		actionBar.setProgressBarVisibility(true);
	}

	@Override
	public void onLoadMore() {
		// Raises PageNo before sending, so after pages 1 and 2 this asks for page 3. If that
		// fails, handlePostExecute lowers PageNo to 2, so the next load-more asks for page 3
		// again.
		TaskRunner.execute(new HistoryLoadTask(), new String[]{app.getLoginId(), (++PageNo) + ""});
	}

	class BloodSugarAdapter extends BaseAdapter
	{
		//定义自己的组和项集合
		ArrayList<BloodSugarGroup> groups = new ArrayList<BloodSugarGroup>();
		ArrayList<BloodSugarRecord> details = new ArrayList<BloodSugarRecord>();
		Context context;
		LayoutInflater inflater;
		BloodSugarRecordAdapter childrenListAdapter;

		/**
		 * Holds the groups list by reference rather than copying it. getItem and getItemId both
		 * return the position.
		 */
		public BloodSugarAdapter(Context cx, ArrayList<BloodSugarGroup> l,BloodSugarRecordAdapter adapter)
		{
			context = cx;
			inflater = LayoutInflater.from(cx);
			groups = l;
		}
		@Override
		public int getCount() {return groups.size();}	
		@Override
		public Object getItem(int arg0) {return arg0;}
		@Override
		public long getItemId(int arg0) {return arg0;}	
		@Override
		public View getView(int groupPosition, View convertView, ViewGroup parent)
		{
			// A row is inflated and its views cached in a ViewHolder tag only when convertView is
			// null. Otherwise the cached holder is reused, so every bind must reset the fold state
			// and the click listener.
			ViewHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ky_home_history_bloodpressure_item, null);
				groupHolder.orderTitle = (TextView) convertView.findViewById(R.id.orderTitle);
				groupHolder.orderTitleLayout = (RelativeLayout) convertView.findViewById(R.id.layout_orderTitle);
				groupHolder.img_down = (ImageView) convertView.findViewById(R.id.img_down);
				convertView.findViewById(R.id.buttom_lin);
				convertView.findViewById(R.id.above_lin);
				groupHolder.GoneContainer = (LinearLayout) convertView.findViewById(R.id.ll_GoneContext);
				groupHolder.container = (RelativeLayout) convertView.findViewById(R.id.layout_context);
				groupHolder.label = (TextView) convertView.findViewById(R.id.orderTitle);
				groupHolder.mark = (ImageView) convertView.findViewById(R.id.mark);
				groupHolder.orderLeftPoint = (ImageView) convertView.findViewById(R.id.order_left_point_img);
				groupHolder.listItem = (ListView) convertView.findViewById(R.id.BP_ItemList);
				convertView.setTag(groupHolder);
			}else {groupHolder = (ViewHolder) convertView.getTag();}		
			BloodSugarGroup group =groups.get(groupPosition);
			// Reapplies the fold state stored on the group, because a recycled row may still show
			// another group's expanded look.
			setFoldStatus(groupHolder, group.isExpanded(),groupPosition);
			List<BloodSugarRecord> titleRecords = group.getRecords();
			// Sets the title to the first record's date in dotted form plus a fixed label. A group
			// with no records shows only the label.
			groupHolder.orderTitle.setText((titleRecords != null && !titleRecords.isEmpty() ? formatState(titleRecords.get(0).getRecordDate()) : "") + "    血糖记录");
			groupHolder.container.setOnClickListener(new ContainerClickListener(this,groupPosition,groupHolder,group));
			
			return convertView;
		}
		
		/**
		 * Holds the group itself, so the toggle is stored on the group and survives row recycling;
		 * getView later rebuilds the row from that flag.
		 */
		public class ContainerClickListener implements View.OnClickListener{
			BloodSugarAdapter adapter;
			int groupPositon;
			ViewHolder groupHolder;
			BloodSugarGroup group;
			ContainerClickListener(BloodSugarAdapter a,int gp, ViewHolder gh,BloodSugarGroup g){
				adapter = a;
				groupPositon =gp;
				groupHolder = gh;
				group = g;
			}
			@Override
			public void onClick(View v) {
				boolean fold= group.isExpanded();
				fold= !fold;
				group.setExpanded(fold);
				setFoldStatus(groupHolder, fold,groupPositon);
			}
		}
		/*闭合与张开的状态*/
		private void setFoldStatus(ViewHolder childHolder,boolean fold,int groupPosition){
			if(fold){//张开
				childHolder.GoneContainer.setVisibility(View.VISIBLE);
				childHolder.orderTitleLayout.setBackgroundResource(R.drawable.pic_xuetang_box_pressed);
				childHolder.img_down.setImageResource(R.drawable.button_xuetang_up);
				childHolder.label.setTextColor(Color.parseColor("#EB53F4"));
				childHolder.mark.setImageResource(R.drawable.xuetang_icon_pressed);
				childHolder.orderLeftPoint.setImageResource(R.drawable.xuetang_pic_yuan);
				// details is one list shared by all groups. It is refilled on every expand, and a
				// new record adapter is built over its own copy of the group's records.
				details.clear();
				if(groups.get(groupPosition).getRecords()!=null){
					details.addAll(groups.get(groupPosition).getRecords());
					childHolder.listItem.setAdapter(new BloodSugarRecordAdapter(context, new ArrayList<BloodSugarRecord>(groups.get(groupPosition).getRecords())));	
					// Gives the nested ListView a fixed height of 33 dip plus 35 dip per record,
					// converted to pixels, so every record row fits. For example, three records
					// give 33 + 105 = 138 dip.
					childHolder.listItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(context, 33+35*groups.get(groupPosition).getRecords().size())));
				}
			}else{//闭合
				// Collapsing only hides the area and restyles the row; the nested list keeps its
				// last adapter.
				childHolder.GoneContainer.setVisibility(View.GONE);
				childHolder.orderTitleLayout.setBackgroundResource(R.drawable.picbox);
				childHolder.img_down.setImageResource(R.drawable.button_down_normal);
				childHolder.label.setTextColor(Color.parseColor("#7e7e7e"));
				childHolder.mark.setImageResource(R.drawable.mark_icon_normal);
				childHolder.orderLeftPoint.setImageResource(R.drawable.history_pic_yuan_normal);
			}
		}
	}
	
	/**
	 * Caches a row's views so that getView and setFoldStatus skip repeated findViewById lookups.
	 */
	public class ViewHolder {
		/**组内的元素布局*/
		RelativeLayout orderTitleLayout;
		/**组内的元素的文字*/
		TextView orderTitle;
		TextView label;
		ImageView orderLeftPoint;
		/**一个状态值、表示当前组折叠与张开的图*/
		ImageView mark;
		/**一个状态值、表示当前组折叠与张开的图*/
		ImageView img_down;
		/**点击切换折叠状态的区域*/
		RelativeLayout container = null;
		/**折叠区域的listView*/
		ListView listItem;
		/**隐藏的折叠区域*/
		LinearLayout GoneContainer;
	}

	/**
	 * Takes the user id in params[0] and the page number in params[1]. params[1] must be a decimal
	 * integer, because it is parsed into page before the request.
	 */
	class HistoryLoadTask extends AsyncTask<String, Integer, Object> {
		private static final String API_PATH = "/getBloodSugarHistory";
		/**
		 * The reply's response field must equal this value for the list to be parsed and shown.
		 * Any other value is shown to the user as a toast.
		 */
		private static final String METHOD_NAME = "getBloodSugarHistory";
		private static final String RESPONSE_KEY = "response";
		private int page;

		@Override
		protected Object doInBackground(String... params) {
			// Records which page this task asked for, so handlePostExecute can tell a first-page
			// reply, which replaces the list, from a later one, which appends to it.
			page = Integer.parseInt(params[1]);
			return doRequest(params);
		}

		@Override
		protected void onCancelled(Object result) {
			handleCancelled((BloodSugarResponse) result);
		}

		@Override
		protected void onPostExecute(Object result) {
			handlePostExecute((BloodSugarResponse) result);
		}

		/**
		 * The super call targets onCancelled(Object), which arrived in API level 11. The
		 * annotation silences lint's API-level check for it.
		 */
		@SuppressLint("NewApi")
		protected void handleCancelled(BloodSugarResponse result) {
			super.onCancelled(result);
		}

		protected void handlePostExecute(BloodSugarResponse result) {
			super.onPostExecute(result);
			// Progress and both pull indicators are stopped first, whatever the outcome.
			actionBar.setProgressBarVisibility(false);
			listView.stopRefresh();
			listView.stopLoadMore();
			if (result != null) {
                if (METHOD_NAME.equals(result.getResponse())) {
                    // The task's own page decides this, not PageNo, because PageNo may have
                    // changed while the task ran.
                    if (page == 1) {
                        list.clear();
                    }
                    for (int i = 0; i < result.getGroups().size(); i++) {
                        list.add(result.getGroups().get(i));
                        for (int j = 0; result.getGroups().get(i).getRecords() != null && j < result.getGroups().get(i).getRecords().size(); j++) {
                        	// Only the first group of page 1 feeds the header. Its first record
                        	// sets the state, both readings and the date, and the rest of this
                        	// loop fills gaps. While the fasting field is empty, it copies fasting
                        	// from each later record and stops once one is non-empty. Otherwise it
                        	// overwrites after-meal from the current record and stops once that is
                        	// non-empty. Example: A (fasting "", after-meal "7.8") then B (fasting
                        	// "5.6") ends with 5.6 and 7.8. The break leaves only the record loop.
                        	if (i == 0 && page == 1) {
                        		if (j == 0 ) {
                        			state.setText(describeState(result.getGroups().get(i).getRecords().get(j).getType()));
                        			Fasting.setText(result.getGroups().get(i).getRecords().get(j).getEmptyBloodSugar());
                        			afterMeal.setText(result.getGroups().get(i).getRecords().get(j).getBloodSugar());
            						date.setText(formatState(result.getGroups().get(i).getRecords().get(j)
            								.getRecordDate()));
            						date.setVisibility(View.VISIBLE);
            					}
                        		if (Fasting.getText().equals("")) {
                        			Fasting.setText(result.getGroups().get(i).getRecords().get(j).getEmptyBloodSugar());
                        			if (!Fasting.getText().equals("")) {
            							break;
            						}
            					} else {
            						afterMeal.setText(result.getGroups().get(i).getRecords().get(j).getBloodSugar());
            						if (!afterMeal.getText().equals("")) {
            							break;
            						}
            					}
            				}
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
					ToastUtil.showToast(KYHistoryBloodSugarActivity.this, result.getResponse());
					listView.showLoadFailed();
					// Undoes the increment made before the request, so the failed page is asked
					// for again; page 1 is never rolled below.
					if (PageNo > 1) {
						PageNo--;
					}
                }
            } else {
				// A null result means the HTTP call returned nothing or an empty body.
				ToastUtil.showToastResource(KYHistoryBloodSugarActivity.this, R.string.ky_toast_net_failed_again);
				listView.showLoadFailed();
				if (PageNo > 1) {
					PageNo--;
				}
            }

			// The refresh time is updated after every reply, failed or not, with "%20" in the time
			// string turned into a space.
			String time = DateUtils.getCurrentTime().replace("%20", " ");
			listView.setRefreshTime(time);			
		}

		protected BloodSugarResponse doRequest(String... params) {
				return requestHistory(params);
		}

		/**
		 * 历史记录请求方法
		 */
		private BloodSugarResponse requestHistory(String... params) {
			List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
			httpParams.add(new BasicNameValuePair("userId", params[0]));
			httpParams.add(new BasicNameValuePair("pageNo", params[1]));
			// A null or empty body yields null, which handlePostExecute reports as a network
			// failure.
			String response = HttpUtil.request(API_PATH, httpParams);
			if (response != null && !"".equals(response)) {
				return parseResponse(response);
			}
			return null;
		}

		/**
		 * 解析返回的Json数据
		 */
		public BloodSugarResponse parseResponse(String jsonString) {
			BloodSugarResponse mResponse = new BloodSugarResponse();
			ArrayList<BloodSugarGroup> groups = new ArrayList<BloodSugarGroup>();
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
				jsonObject = new JSONObject(jsonString);
				// The response text is stored before the success check, so a failure reply still
				// carries its text for the toast.
				mResponse.setResponse(jsonObject.getString(RESPONSE_KEY));
				if (jsonObject.has(RESPONSE_KEY)&&METHOD_NAME.equals(jsonObject.getString(RESPONSE_KEY))) {
						jsonArray = jsonObject.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject imsi = jsonArray.getJSONObject(i);
							BloodSugarGroup group = new BloodSugarGroup();
							if (imsi.has("data")) {
								// data holds a string that is itself parsed as a JSON array of
								// records. A group without data keeps null records, which the
								// adapter and handlePostExecute both check for.
								JSONArray data = new JSONArray(imsi.getString("data"));
								ArrayList<BloodSugarRecord> records = new ArrayList<BloodSugarRecord>();
								for (int j = 0; j < data.length(); j++) {
									JSONObject imsi1 = data.getJSONObject(j);
									BloodSugarRecord record = new BloodSugarRecord();
									
									// All seven fields must be present; a missing one throws
									// JSONException and ends parsing in the catch block below.
									record.setComment(imsi1.getString("comment"));// 备注
									record.setId(imsi1.getString("id"));// id
									record.setRecordDate(imsi1.getString("recordDate"));// 日期
									record.setType(imsi1.getString("type"));// 类型
									record.setUploadType(imsi1.getString("uploadType"));// 上传类型
									record.setEmptyBloodSugar(imsi1.getString("emptyBloodSugar"));// 空腹血糖
									record.setBloodSugar( imsi1.getString("bloodSugar"));// 餐后血糖
									records.add(record);
								}
								group.setRecords(records);
							}
							groups.add(group);
						}
						mResponse.setGroups(groups);
				}// end if

			}catch (JSONException e) {
				e.printStackTrace();
				// The response object is cleared and still returned, so a parse error never yields
				// null.
				mResponse.clear();

			}
			return mResponse;
		}
	}// end class
	
	/**
	 * Maps the newest record's type code to a label: "0" normal, "1" high, "2" low, "3" danger.
	 * Any other code, or null, gives an empty label.
	 */
	private String describeState(String stateID) {
		if ("0".equals(stateID)) {
			return "正常";
		} else if ("1".equals(stateID)) {
			return "偏高";
		} else if ("2".equals(stateID)) {
			return "偏低";
		} else if ("3".equals(stateID)) {
			return "危险";
		}
		return "";
	}
}
