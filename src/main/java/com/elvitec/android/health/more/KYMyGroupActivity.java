/*
 * Shows the signed-in user's groups in a pull-to-refresh list and lets them open, create or join a
 * group. initContent sets up the screen and calls initViews, which wires the adapter and
 * listeners, seeds the "last refreshed" label and starts a GroupListTask with the login id. The
 * task posts the id to the group-list endpoint off the UI thread and parses the JSON into a
 * GroupListResponse. Back on the UI thread, performRequest_result hides the progress bar and then
 * either fills the list or shows a toast. onRefresh, and onResume when the application's
 * group-refresh flag is set, clear the list and run the same task again.
 */
package com.elvitec.android.health.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.pulltorefresh.KYPullToRefreshListView;
import com.elvitec.android.health.util.ActivityCollector;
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

public class KYMyGroupActivity extends BaseActivity implements KYPullToRefreshListView.OnPullToRefreshListener,
	GroupListAdapter.GroupListAdapterListener {
	
	@Override
	protected void initContent() {
		setContentView(R.layout.kyun_activity_more_my_group);
		HttpUtil.setPageTag(this, "4");
		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(this);
		app = (KYHealthApplication) getApplication();
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_more_my_group);
		actionBar.setBackAction(new BackActionListener3(this));

		initViews();
	}
	
	@Override
	protected void initViews() {
		listView = (KYPullToRefreshListView) findViewById(R.id.kyun_health_my_group_list_view);
		adapter = new GroupListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnPullToRefreshListener(this);
		listView.setOnItemClickListener(new GroupItemClickListener(this));
		// An empty stored time means the list has not been loaded yet, so the label falls back to
		// the current time instead of staying blank.
		lastRefreshTime = app.getMyGroupUpdateTime();
		if ("".equals(lastRefreshTime)) {
			lastRefreshTime = DateUtils.getCurrentDateTime();
		}
		// Any "%20" sequence in the stored time is shown as a space in the label.
		String refreshTimeText = lastRefreshTime.replace("%20", " ");
		listView.setRefreshTime(refreshTimeText);
		// The progress bar turned on here is turned off in performRequest_result, whatever the
		// outcome.
		TaskRunner.execute(new GroupListTask(), new String[]{app.getLoginId()});
		actionBar.setProgressBarVisibility(true);
		this.createButton = (Button) this.findViewById(R.id.ky_my_group_create_btn);
		this.createButton.setOnClickListener(this);
		this.joinButton = (Button) this.findViewById(R.id.ky_my_group_join_btn);
		this.joinButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		if (app.isGroupRefresh()) {
			// The flag is cleared before refreshing so that each time it is set, only one reload
			// follows.
			app.setGroupRefresh(false);
			onRefresh();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	/**
	 * 显示群组列表
	 */
	private void showGroups(List<GroupInfo> groups) {
		// A null list and an empty list are both treated as "no groups"; the stored refresh time
		// then stays unchanged.
		if (groups != null && groups.size() > 0) {
			adapter.setGroups(groups);
			adapter.notifyDataSetChanged();
			// The new time is persisted only after a non-empty list arrives; the label then shows
			// the value read back from the application.
			app.setMyGroupUpdateTime(lastRefreshTime);
			lastRefreshTime = app.getMyGroupUpdateTime();
			String refreshTimeText = lastRefreshTime.replace("%20", " ");
			listView.setRefreshTime(refreshTimeText);
		} else {
			ToastUtil.showToast(this, "您还没有群组！");
		}
		// Ends the pull animation in both branches.
		listView.onRefreshComplete();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ky_my_group_create_btn:
			startActivity(new Intent(KYMyGroupActivity.this, KYCreateGroupActivity.class));
			break;
		case R.id.ky_my_group_join_btn:
			startActivity(new Intent(KYMyGroupActivity.this, KYJoinGroupActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Rows are cleared before the request so that old groups do not stay visible while
		// loading. lastRefreshTime is restamped now but is saved only by showGroups.
		adapter.clearGroups();
		lastRefreshTime = DateUtils.getCurrentDateTime();
		TaskRunner.execute(new GroupListTask(), new String[]{app.getLoginId()});
		actionBar.setProgressBarVisibility(true);
	}
	
	/**
	 * Adapter callback: the clicked view's tag holds the group id string, which is passed on as
	 * the "groupId" extra.
	 */
	@Override
	public void callClick(View v) {
		Intent intent = new Intent();
		String str=(String) v.getTag();
		intent.putExtra("groupId",str );
		intent.setClass(getApplicationContext(), KYGroupDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * 查询群组列表的异步任务
	 */
	class GroupListTask extends AsyncTask {
		
		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is the login id passed to TaskRunner.execute.
			return performRequest((String[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			performRequest_result((GroupListResponse) result);
		}
		
		/**
		 * 查询群组
		 */
		protected GroupListResponse performRequest(String... params) {
			try {
				return requestGroups(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * 查询群组回调
		 */
		protected void performRequest_result(GroupListResponse response) {
			actionBar.setProgressBarVisibility(false);
			if (response != null) {
				// The server echoes "getGroupList" on success. Any other value is treated as an
				// error text and shown as-is.
				if (GROUP_LIST_ACTION.equals(response.getResponse())) {
					showGroups(response.getGroupList());
				} else {
					listView.onRefreshComplete();
					ToastUtil.showToast(KYMyGroupActivity.this, response.getResponse());
				}
			} else {
				listView.onRefreshComplete();
				ToastUtil.showToastResource(KYMyGroupActivity.this, R.string.ky_toast_net_failed_again);
			}
		}
		
		/**
		 * 查询群组的HTTP请求
		 */
		private GroupListResponse requestGroups(String... params) {
			List<NameValuePair> nvs = new ArrayList<NameValuePair>();
			nvs.add(new BasicNameValuePair(USER_ID_KEY, params[0]));
			String response = HttpUtil.request(GROUP_LIST_PATH, nvs);
			// A null or empty body is treated like a failed request.
			if (response == null || "".equals(response)) {
				return null;
			}
			return parseGroups(response);
		}
		
		/**
		 * 解析群组列表
		 */
		private GroupListResponse parseGroups(String response) {
			GroupListResponse result = new GroupListResponse();
			try {
				JSONObject json = new JSONObject(response);
				// getString throws if "response" is missing, so the whole reply is discarded as
				// null.
				result.setResponse(json.getString("response"));
				if (json.has("groupList")) {
					// An absent or empty "groupList" leaves the list unset while keeping the
					// response value.
					if (!TextUtils.isEmpty(json.getString("groupList"))){
						JSONArray array = json.getJSONArray("groupList");
						List<GroupInfo> groups = new ArrayList<GroupInfo>();
						for (int i = 0; i < array.length(); i++) {
							GroupInfo group = new GroupInfo();
							JSONObject groupJson = array.getJSONObject(i);
							// All five fields are required. A missing key in any element throws
							// and discards the whole reply, not just that group.
							group.setGroupId(groupJson.getString("groupId"));
							group.setGroupName(groupJson.getString("groupName"));
							group.setGroupDesc(groupJson.getString("groupDesc"));
							group.setGroupNumbers(groupJson.getString("groupNumbers"));
							group.setIsMaster(groupJson.getString("isMaster"));
							groups.add(group);
						}
						result.setGroupList(groups);
					}else {
						Log.e("Hds", "value for group list null");
					}
				}
			} catch (JSONException je) {
				je.printStackTrace();
				return null;
			}
			return result;
		}
		
	}
	
	private KYPullToRefreshListView listView;
	GroupListAdapter adapter;
	private ActionBar actionBar;
	private String lastRefreshTime;
	 private Button createButton;
	 private Button joinButton;
	
	private KYHealthApplication app;
	private static final String USER_ID_KEY = "userId";
	private static final String GROUP_LIST_PATH = "/getGroupList";
	private static final String GROUP_LIST_ACTION = "getGroupList";
	
}
