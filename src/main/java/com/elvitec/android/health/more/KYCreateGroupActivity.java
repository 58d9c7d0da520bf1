/*
 * Lets the user create a group by entering a name and a description. Tapping the create button
 * checks that both fields are non-blank after trimming. It then hands a CreateGroupTask the login
 * id and the two trimmed values; the task posts them to the create-group path and parses the JSON
 * reply. If the reply's response field equals the action name, the app is flagged to refresh its
 * groups and the screen closes. Any other reply text is shown as a toast, and a missing or
 * unparseable reply shows the network-failure message. A one-shot delay task runs 200 ms after
 * start, and touches on empty space hide the keyboard.
 */
package com.elvitec.android.health.more;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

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
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYCreateGroupActivity extends BaseActivity {

	private static final String CREATE_GROUP_PATH = "/createGroup";
	private static final String CREATE_GROUP_ACTION = "createGroup";

	private static final String USER_ID_PARAM = "userId";
	private static final String GROUP_NAME_PARAM = "groupName";
	private static final String GROUP_DESC_PARAM = "groupDesc";

	private KYHealthApplication application;

	private ActionBar actionBar;

	private CreateGroupTask task;

	private Button createButton;

	EditText groupNameEdit;

	private EditText groupDescEdit;
	/**
	 * Kept as a field so onDestroy can cancel the timer, which also stops its background thread if
	 * the activity goes away before the 200 ms delay elapses.
	 */
	private Timer delayTimer = null;

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_create_group);
		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(this);
		application = (KYHealthApplication) this.getApplication();
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_more_create_group);
		actionBar.setBackAction(new CreateGroupBackAction(this));
		delayTimer = new Timer();
		// The delay task runs once on the Timer's own thread, not on the UI thread.
		delayTimer.schedule(new CreateGroupDelayTask(this), 200);
		// Must follow setContentView, because initViews looks up views in that layout.
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (delayTimer != null) {
			delayTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		createButton = (Button) findViewById(R.id.ky_my_group_create_btn);
		createButton.setOnClickListener(this);

		groupNameEdit = (EditText) findViewById(R.id.ky_my_create_group_name_et);
		groupDescEdit = (EditText) findViewById(R.id.ky_my_create_group_desc_et);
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
	public boolean onTouchEvent(MotionEvent event) {

		// Only touches that no child view consumed reach here, such as taps on empty space; the
		// keyboard is hidden before the default handling runs.
		hideSoftKeyboard();
		return super.onTouchEvent(event);
	}

	/*
	 * 关闭键盘事件
	 */
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(KYCreateGroupActivity.INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when no view holds focus, so both checks are needed before
		// asking for the window token.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ky_my_group_create_btn:
			// The name is checked before the description, and each is trimmed first, so "   "
			// counts as empty. The first blank field shows its prompt and stops the click.
			if ("".equals(groupNameEdit.getText().toString().trim())) {
				ToastUtil.showToast(this, "请输入群名称！");
				break;
			}

			if ("".equals(groupDescEdit.getText().toString().trim())) {
				ToastUtil.showToast(this, "请输入群简介！");
				break;
			}

			// A new task is built on each click because an AsyncTask instance can execute only
			// once. The array order is login id, name, description, matching params[0..2] in
			// requestCreateGroup.
			task = new CreateGroupTask();
			TaskRunner.execute(task, new String[] { application.getLoginId(),
					groupNameEdit.getText().toString().trim(),
					groupDescEdit.getText().toString().trim() });
			break;
		default:
			break;
		}
	}

	class CreateGroupTask extends AsyncTask<String, Void, CreateGroupResult> {

		@Override
		protected CreateGroupResult doInBackground(String... params) {
			return executeRequest(params);
		}

		@Override
		protected void onPostExecute(CreateGroupResult result) {
			showResult(result);
		}

		protected CreateGroupResult executeRequest(String... params) {
			CreateGroupResult response = null;
			// Any exception from building, sending or parsing the request becomes a null result,
			// which showResult reports as a network failure.
			try {
				response = requestCreateGroup(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void showResult(CreateGroupResult response) {
			// Runs on the UI thread after the request, hiding the progress bar on every outcome.
			actionBar.setProgressBarVisibility(false);
			if (response != null) {

				// Success means the reply's response field equals "createGroup". Any other value
				// is treated as an error message and shown verbatim.
				if (!CREATE_GROUP_ACTION.equals(response.getResponse())) {
					ToastUtil.showToast(KYCreateGroupActivity.this, response.getResponse());
				} else {
					ToastUtil.showToast(KYCreateGroupActivity.this, "群组创建成功！");
					//创建群成功后需要刷新群数据
					application.setGroupRefresh(true);
					KYCreateGroupActivity.this.finish();
					
				}
			} else {
				ToastUtil.showToastResource(KYCreateGroupActivity.this,
						R.string.ky_toast_net_failed_again);
			}

		}

		private CreateGroupResult requestCreateGroup(String... params) {
			CreateGroupResult response = null;
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair pair1 = new BasicNameValuePair(USER_ID_PARAM,
					params[0]);
			requestParams.add(pair1);
			BasicNameValuePair pair2 = new BasicNameValuePair(GROUP_NAME_PARAM,
					params[1]);
			requestParams.add(pair2);
			BasicNameValuePair pair3 = new BasicNameValuePair(GROUP_DESC_PARAM,
					params[2]);
			requestParams.add(pair3);
			String result = HttpUtil.post(CREATE_GROUP_PATH, requestParams);
			// A null or empty body leaves the response null without attempting to parse it.
			if (result != null && !"".equals(result)) {
				response = parseResponse(result);
			}
			return response;
		}

		private CreateGroupResult parseResponse(String result) {
			CreateGroupResult response = new CreateGroupResult();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws if "response" is missing, and the catch below then turns the
				// whole result into null.
				response.setResponse(jsonObject.getString("response"));
				if (jsonObject.has("groupId")) {
					response.setData(jsonObject.getString("groupId"));
				}
				// Both optional keys write to the same data slot. For
				// {"response":"createGroup","groupId":"7","invitationCode":"A1"}, the data ends up
				// as "A1".
				if (jsonObject.has("invitationCode")) {
					response.setData(jsonObject.getString("invitationCode"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}
	}

}
