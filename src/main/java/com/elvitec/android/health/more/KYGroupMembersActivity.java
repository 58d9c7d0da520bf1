/*
 * Shows the members of one group in a pull-to-refresh list and lets the user remove a member after
 * confirming. initialize reads the group id, group name and master flag from the launching intent,
 * then bindViews builds the adapter and starts a MembersLoadTask. Every load, whether it is the
 * first one or comes from a pull, posts the group id on a worker thread and parses the JSON reply
 * there. It then hands the member list to showMembers on the UI thread. Confirming a removal runs
 * a KickMemberTask, and its success path calls onRefresh so the list is rebuilt from the server.
 */
package com.elvitec.android.health.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.baseview.pulltorefresh.KYPullToRefreshListView;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.widget.ActionBar.ViewAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class activity for all the members in my group.
 */
public class KYGroupMembersActivity extends BaseActivity implements
		KYPullToRefreshListView.OnPullToRefreshListener,
		GroupMembersAdapter.OnGroupMembersClickListener {
	ActionBar actionBar;

	private KYHealthApplication app;

	private KYPullToRefreshListView listView;
	private GroupMembersAdapter adapter;

	private TextView plusView;

	private static final String GET_MEMBERS_PATH = "/getGroupMembers";
	private static final String GET_MEMBERS_ACTION = "getGroupMembers";
	private static final String KICK_MEMBER_PATH = "/kickMember";
	private static final String KICK_MEMBER_ACTION = "kickMember";
	private static final String USER_ID_KEY = "userId";
	private static final String GROUP_ID_KEY = "groupId";
	/**
	 * Group whose members are listed. It is package-private so both inner tasks and the confirm
	 * listener can send it with their requests.
	 */
	String groupId = "";
	private String userId = "";
	private String groupName = "";
	/**
	 * Set only in onRefresh, so the first load started from bindViews reaches showMembers with
	 * this still unset.
	 */
	private String refreshTime;
	/**
	 * Passed as-is to the adapter; this class never reads it otherwise.
	 */
	private String isMaster = "";

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_group_members);
		ActivityCollector.getInstance().addActivity(this);

		app = (KYHealthApplication) getApplication();
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		groupName = intent.getStringExtra("groupName");
		isMaster = intent.getStringExtra("isMaster");
		userId = app.getLoginId();
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(groupName + "群成员");
		// 返回
		actionBar.setBackAction(new ViewAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		plusView = (TextView) findViewById(R.id.actionbar_plus);
		// bindViews must run last, because the adapter it creates takes app and isMaster, which
		// are assigned above.
		bindViews();
	}

	@Override
	protected void bindViews() {
		listView = (KYPullToRefreshListView) findViewById(R.id.kyun_health_group_members_list_view);
		// The activity is both the adapter's context and its click listener, so row clicks arrive
		// in groupMembersClick.
		adapter = new GroupMembersAdapter(this, this, app.getLoginId(), isMaster);
		listView.setAdapter(adapter);
		listView.setOnPullToRefreshListener(this);
		TaskRunner.execute(new MembersLoadTask(), new String[] { groupId });
		// The progress bar stays visible until onMembersLoaded hides it, on success or on failure.
		actionBar.setProgressBarVisibility(true);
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

	@Override
	public void onDestroy() {
		ActivityCollector.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void groupMembersClick(final View view) {
		// Asks for confirmation before any request is sent; cancelling only dismisses the dialog.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("删除成员！");
		dialog.setCancelText("取消");
		dialog.setConfirmText("确定");
		dialog.setCancelable(true);
		dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onClick(ConfirmDialog confirmDialog) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void onClick(ConfirmDialog confirmDialog) {
				// The member id is read from the text view inside the clicked row when the user
				// confirms, and is sent as the userId parameter of the kick request.
				TextView memberId = (TextView) view.findViewById(R.id.ky_health_group_members_id);
				TaskRunner.execute(new KickMemberTask(), new String[] { memberId.getText().toString(), groupId });
				actionBar.setProgressBarVisibility(true);
				dialog.dismiss();
			}

		}).show();
	}

	@Override
	public void onRefresh() {
		// Clears the adapter first, so the list is empty while the reload runs and stays empty if
		// the reload fails.
		adapter.clear();
		// The stamp is taken before the request; showMembers saves it in the application only if
		// the load returns members.
		refreshTime = DateUtils.getCurrentTime();
		TaskRunner.execute(new MembersLoadTask(), new String[] { groupId });
		actionBar.setProgressBarVisibility(true);
	}

	class MembersLoadTask extends AsyncTask<String, Void, GroupMembersResponse> {
		@Override
		protected GroupMembersResponse doInBackground(String... params) {

			// Runs on the worker thread; onPostExecute then passes the result to onMembersLoaded
			// on the UI thread.
			return loadMembers(params);
		}

		@Override
		protected void onPostExecute(GroupMembersResponse result) {
			onMembersLoaded(result);
		}

		protected GroupMembersResponse loadMembers(String... params) {
			GroupMembersResponse rs = null;
			// Any exception, including one from the network call, ends as null, which
			// onMembersLoaded reports as a network failure.
			try {
				rs = requestMembers(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rs;
		}

		protected void onMembersLoaded(GroupMembersResponse result) {
			actionBar.setProgressBarVisibility(false);
			if (result != null) {
				String res = result.getResponse();
				// Success is signalled by a response field equal to the action name. Any other
				// value is treated as a message and shown as a toast.
				if (GET_MEMBERS_ACTION.equals(res)) {
					showMembers(result.getMembers());
				} else {
					listView.onRefreshComplete();
					ToastUtil.showToast(KYGroupMembersActivity.this, res);
				}
			} else {
				// The pull indicator is stopped on every failure path; showMembers stops it on
				// success.
				listView.onRefreshComplete();
				ToastUtil.showToastResource(KYGroupMembersActivity.this,
						R.string.ky_toast_net_failed_again);
			}
		}

		private GroupMembersResponse requestMembers(String... params) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair(GROUP_ID_KEY, params[0]));
			String response = HttpUtil.post(GET_MEMBERS_PATH, pairs);
			GroupMembersResponse res = null;
			// A null or empty body becomes a null result, the same as an exception.
			if (response != null && !"".equals(response)) {
				res = parseMembers(response);
			}
			return res;
		}

		private GroupMembersResponse parseMembers(String json) {
			GroupMembersResponse result = new GroupMembersResponse();
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A reply without a response field throws here, and the whole result becomes null.
				result.setResponse(jsonObject.getString("response"));
				/* 加入判断是否包含该条记录 */
				if (jsonObject.has("groupMembers")) {
					// getString returns any value as text, so an empty JSON array passes as "[]"
					// and yields an empty list, which showMembers reports as having no group. Only
					// an empty string value is logged and skipped, and if the key is absent the
					// members stay unset.
					if (!TextUtils.isEmpty(jsonObject.getString("groupMembers"))) {
						JSONArray jsonArray = jsonObject.getJSONArray("groupMembers");
						List<GroupMember> members = new ArrayList<GroupMember>();

						for (int i = 0; i < jsonArray.length(); i++) {
							GroupMember member = new GroupMember();
							JSONObject object = jsonArray.getJSONObject(i);
							// Every element needs id, photoUrl and name. A single missing field
							// makes the catch below discard the whole response, not just that
							// member. Example:
							// {"response":"getGroupMembers","groupMembers":[{"id":"7","photoUrl":"p","name":"A"}]}
							// gives one member with id 7.
							member.setId(object.getString("id"));
							member.setPhotoUrl(object.getString("photoUrl"));
							member.setName(object.getString("name"));
							members.add(member);
						}
						result.setMembers(members);
					} else {
						Log.e("Hds", "value for group members list null");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

				result = null;
			}

			return result;
		}
	}

	class KickMemberTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return kickMember(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onKickResult(result);
		}

		/**
		 * Returns the server's response text, or null when the request or the parsing throws.
		 */
		protected String kickMember(String... params) {
			String rs = null;
			try {
				rs = requestKick(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rs;
		}

		protected void onKickResult(String result) {
			actionBar.setProgressBarVisibility(false);
			if (result != null) {
				// On success, onRefresh clears and reloads the whole list instead of removing the
				// row locally.
				if (KICK_MEMBER_ACTION.equals(result)) {
					onRefresh();
					ToastUtil.showToast(KYGroupMembersActivity.this, "删除成员成功！");
				} else {
					ToastUtil.showToast(KYGroupMembersActivity.this, result);
				}
			} else {
				ToastUtil.showToastResource(KYGroupMembersActivity.this,
						R.string.ky_toast_net_failed_again);
			}
		}

		private String requestKick(String... params) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// Parameter order matches groupMembersClick: params[0] is the member id and params[1]
			// is the group id.
			pairs.add(new BasicNameValuePair(USER_ID_KEY, params[0]));
			pairs.add(new BasicNameValuePair(GROUP_ID_KEY, params[1]));
			String response = HttpUtil.post(KICK_MEMBER_PATH, pairs);
			String res = null;
			if (response != null && !"".equals(response)) {
				res = parseKickResponse(response);
			}
			return res;
		}

		private String parseKickResponse(String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing response field or malformed JSON gives null, which onKickResult shows
				// as a network failure.
				return jsonObject.getString("response");
			} catch (JSONException e) {
				e.printStackTrace();

				return null;
			}
		}
	}

	private void showMembers(List<GroupMember> members) {
		// A null or empty list never reaches the adapter, so whatever rows are present stay as
		// they are; after onRefresh they have already been cleared.
		if (members != null && members.size() > 0) {
			adapter.setData(members);
			adapter.notifyDataSetChanged();
			// The time is stored in the application and read back. Each "%20" in it is then turned
			// into a space before it is shown as the last refresh time.
			app.setMyGroupUpdateTime(refreshTime);
			refreshTime = app.getMyGroupUpdateTime();
			String time = refreshTime.replace("%20", " ");
			listView.setRefreshTime(time);
		} else {
			ToastUtil.showToast(this, "您还没有群组！");
		}
		// Called on both branches so the pull-to-refresh header always returns to its idle state.
		listView.onRefreshComplete();
	}

}
