/*
 * Lets the user join a group in two steps: look it up by invitation code, then join it. Query
 * sends the trimmed code to the server, and on success showGroupInfo reveals the group panel and
 * stores the group id in the join button's tag. Join sends the login id and that stored id; a
 * "joinGroup" reply sets the application's group-refresh flag and finishes the screen. Both tasks
 * return null for any network or parse failure, and the UI then shows one common network-failure
 * toast.
 */
package com.elvitec.android.health.more;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elvitec.android.health.widget.AlwaysMarqueeTextView;
import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * KYJoinGroupActivity . 加入群组 .
 */
public class KYJoinGroupActivity extends BaseActivity {
	/** 加入群组路径 ． */
	private static final String JOIN_GROUP_PATH = "/joinGroup";
	/** 查询群组路径 ． */
	private static final String GET_GROUP_PATH = "/getGroup";
	/** 加入群组 返回码 ． */
	private static final String JOIN_GROUP_CODE = "joinGroup";
	/** 查询群组 返回码 ． */
	private static final String GET_GROUP_CODE = "getGroup";
	/** 用户ID KEY ． */
	private static final String USER_ID_KEY = "userId";
	/** 群组ID KEY ． */
	private static final String GROUP_ID_KEY = "groupId";
	/** 邀请码KEY ． */
	private static final String INVITATION_CODE_KEY = "invitationCode";
	/** 输入邀请码组件 ． */
	private EditText inviteCodeInput;
	/** 应用对象 ． */
	private KYHealthApplication app;
	private Button joinButton;
	private Button queryButton;
	private ViewGroup infoLayout;
	private AlwaysMarqueeTextView groupNameView;
	private AlwaysMarqueeTextView groupDescView;
	private AlwaysMarqueeTextView errorView;
	private ActionBar actionBar;

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_join_group);
		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(this);
		app = (KYHealthApplication) getApplication();
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_more_join_group);
		actionBar.setBackAction(new JoinGroupBackAction(this));
		// initialize calls initViews itself, so the views exist before any click can arrive.
		initViews();
	}

	@Override
	protected void initViews() {
		joinButton = (Button) findViewById(R.id.ky_my_join_group_join_btn);
		// Both buttons route to onClick below, which dispatches on the view id.
		joinButton.setOnClickListener(this);
		queryButton = (Button) findViewById(R.id.ky_my_join_group_query_btn);
		queryButton.setOnClickListener(this);
		inviteCodeInput = (EditText) findViewById(R.id.ky_my_join_group_numbers_et);
		infoLayout = (ViewGroup) findViewById(R.id.ky_my_join_group_info_layout);
		groupNameView = (AlwaysMarqueeTextView) findViewById(R.id.ky_my_join_group_name_tv);
		groupDescView = (AlwaysMarqueeTextView) findViewById(R.id.ky_my_join_group_desc_tv);
		errorView = (AlwaysMarqueeTextView) findViewById(R.id.ky_my_join_group_error_tv);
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

	/**
	 * 响应视图点击事件 ．
	 *
	 * @param v
	 *            视图 ．
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ky_my_join_group_query_btn:
			// An empty or whitespace-only code is rejected locally before any request is made.
			if ("".equals(inviteCodeInput.getText().toString().trim())) {
				ToastUtil.showToast(KYJoinGroupActivity.this, "请输入邀请码！");
				return;
			}
			// params[0] is the login id and params[1] is the trimmed code; only the code is placed
			// in the query request.
			TaskRunner.execute(new QueryGroupTask(),
					new String[] { app.getLoginId(),
							inviteCodeInput.getText().toString().trim() });
			break;
		case R.id.ky_my_join_group_join_btn:
			// The id is whatever the last successful query stored through showGroupInfo.
			String groupId = (String) joinButton.getTag();
			TaskRunner.execute(new JoinGroupTask(), new String[] {
					app.getLoginId(), groupId });
			break;
		default:
			break;
		}
	}

	/**
	 * 展示群组信息
	 */
	private void showGroupInfo(GroupInfo groupInfo) {
		// The group panel and the error text are shown one at a time; each of these two methods
		// flips both views.
		infoLayout.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		groupNameView.setText(groupInfo.getGroupName());
		groupDescView.setText(groupInfo.getGroupDesc());
		joinButton.setTag(groupInfo.getGroupId());
	}

	/**
	 * 显示错误信息
	 */
	private void showError(String error) {
		// Hides the group panel so that the error text takes its place.
		infoLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorView.setText(error);
	}

	/**
	 * Returns the server's response string on success or failure, or null when the body was empty,
	 * unparsable or an exception occurred.
	 */
	class JoinGroupTask extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... params) {
			return requestJoin((String[]) params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleJoinResult(result);
		}

		protected String requestJoin(String... params) {
			String result = null;
			try {
				// Any exception thrown while sending is swallowed here and becomes a null result,
				// which the UI treats as a network failure.
				result = sendJoinRequest(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleJoinResult(String s) {
			actionBar.setProgressBarVisibility(false);
			if (s != null) {
				// The server echoes "joinGroup" on success; any other response text is shown to
				// the user as the message.
				if (!JOIN_GROUP_CODE.equals(s)) {
					ToastUtil.showToast(KYJoinGroupActivity.this, s);
				} else {
                    // The application flag is set before finish, so it is already in place when
                    // this screen closes.
                    app.setGroupRefresh(true);
					ToastUtil.showToast(KYJoinGroupActivity.this, "加入群组成功！");
					finish();
				}
			} else {
				ToastUtil.showToastResource(KYJoinGroupActivity.this,
						R.string.ky_toast_net_failed_again);
			}
		}

		private String sendJoinRequest(String... params) {
			String result = null;
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair(USER_ID_KEY, params[0]));
			data.add(new BasicNameValuePair(GROUP_ID_KEY, params[1]));
			String jsonString = HttpUtil.request(JOIN_GROUP_PATH, data);
			// A null or empty body skips parsing and yields null.
			if (jsonString != null && !"".equals(jsonString)) {
				result = parseJoinResponse(jsonString);
			}
			return result;
		}

		private String parseJoinResponse(String jsonString) {
			String result = null;
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// A reply without a response key throws here, and the result stays null.
				result = jsonObject.getString("response");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	/**
	 * Produces a GroupInfo whose response field decides success, or null for no body, a parse
	 * error or an exception.
	 */
	class QueryGroupTask extends AsyncTask<Object, Void, GroupInfo> {
		@Override
		protected GroupInfo doInBackground(Object... params) {
			return requestGroup((String[]) params);
		}

		@Override
		protected void onPostExecute(GroupInfo info) {
			handleGroupResult(info);
		}

		protected GroupInfo requestGroup(String... params) {
			GroupInfo groupInfo = null;
			try {
				groupInfo = sendGroupRequest(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return groupInfo;
		}

		protected void handleGroupResult(GroupInfo info) {
			actionBar.setProgressBarVisibility(false);
			if (info != null) {
				// Only "getGroup" counts as success; any other response is shown as a toast and
				// the current panel is left as it is.
				if (!GET_GROUP_CODE.equals(info.getResponse())) {
					ToastUtil.showToast(KYJoinGroupActivity.this, info.getResponse());
				} else {
					showGroupInfo(info);
				}
			} else {
				ToastUtil.showToastResource(KYJoinGroupActivity.this,
						R.string.ky_toast_net_failed_again);
			}
		}

		private GroupInfo sendGroupRequest(String... params) {
			GroupInfo groupInfo = null;
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair(INVITATION_CODE_KEY, params[1]));
			String jsonString = HttpUtil.request(GET_GROUP_PATH, data);
			if (jsonString != null && !"".equals(jsonString)) {
				groupInfo = parseGroup(jsonString);
			}
			return groupInfo;
		}

		/**
		 * Only response is required, and its absence nulls the whole result; the group id, name
		 * and description are copied only when present.
		 */
		private GroupInfo parseGroup(String jsonString) {
			GroupInfo g = new GroupInfo();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				g.setResponse(jsonObject.getString("response"));
				if (jsonObject.has(GROUP_ID_KEY)) {
					g.setGroupId(jsonObject.getString(GROUP_ID_KEY));
				}
				if (jsonObject.has("groupName")) {
					g.setGroupName(jsonObject.getString("groupName"));
				}
				if (jsonObject.has("groupDesc")) {
					g.setGroupDesc(jsonObject.getString("groupDesc"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				g = null;
			}
			return g;
		}
	}

}
