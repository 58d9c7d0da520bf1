/*
 * Shows one group's detail screen and lets the user act on that group through form POSTs to the
 * server. On start it reads the group id from the launching intent and loads the group info in the
 * background. The reply sets isMaster, which decides whether the user deletes or quits the group,
 * whether the allow-join row shows, and whether the name and introduction rows open an editor.
 * Each server call is an inner AsyncTask that posts user id and group id plus any extra fields,
 * then reads the JSON "response" field; a value equal to the task's action name counts as success,
 * any other text is shown as the message, and a null result gives a network-failure toast. Edited
 * names and introductions come back through onActivityResult and are saved with both current
 * values.
 */
package com.elvitec.android.health.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.util.ShareHelper;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYGroupDetailActivity extends BaseActivity {

	/**
	 * Paths are handed to HttpUtil.post; each paired action string is the exact "response" value
	 * that marks that call as successful, so changing one without the server breaks success
	 * detection.
	 */
	private static final String quitGroupPath = "/quitGroup";
	private static final String quitGroupAction = "quitGroup";
	private static final String groupInfoPath = "/getGroupInfo";
	private static final String groupInfoAction = "getGroupInfo";
	/**
	 * Form field names used by every task; userId and groupId are always the first two pairs.
	 */
	private static final String userIdKey = "userId";
	private static final String groupIdKey = "groupId";
	
	private static final String deleteGroupPath = "/deleteGroup";
	private static final String deleteGroupAction = "deleteGroup";
	private static final String changeJoinFlagPath = "/changeJoinFlag";
	private static final String changeJoinFlagAction = "changeJoinFlag";
	private static final String joinFlagKey = "joinFlag";
	
	private static final String updateGroupInfoPath = "/updateGroupInfo";
	private static final String updateGroupInfoAction = "updateGroupInfo";
	private static final String groupNameKey = "groupName";
	private static final String groupDescKey = "groupDesc";
	
	private Button inviteButton;
	private ViewGroup membersLayout;
	private ViewGroup allowJoinLayout;
	private View allowJoinDivider;
	private TextView membersDataText;
	private ViewGroup inviteLayout;
	private View inviteLayoutDivider;
	private ViewGroup masterLayout;
	private View masterLayoutDivider;
	private TextView inviteInfoText;
	private ViewGroup inviteInfoLayout;
	private ViewGroup buttonsLayout;
	private TextView nameDataText;
	private TextView introductionDataText;
	private RelativeLayout nameLayout;
	private RelativeLayout introductionLayout;
	ActionBar actionBar;
	KYHealthApplication app;
	private TextView plusText;
	String groupId;
	private EditText groupNameEdit;
	private EditText groupDescEdit;
	private TextView masterDataText;
	TextView invitationCodeText;
	private SwitchButton joinSwitch;
	private Button quitDeleteButton;
	/**
	 * Empty until group info loads, then "0" for the group master and "1" for a member; onClick
	 * compares with these exact strings, so while it is still empty the quit/delete button and the
	 * name and introduction rows do nothing.
	 */
	private String isMaster = "";
	/**
	 * Starts true and is cleared only in showGroupInfo when the server reports joinFlag "1";
	 * nothing here sets it back to true.
	 */
	boolean suppressJoinToggle = true;
	private int editState = -1;//-1 noEdit;0 ready to edit;1 editting;

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_group_detail);
		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(this);

		app = (KYHealthApplication) getApplication();

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_more_group_detail);
		actionBar.setBackAction(new BackActionListener(this));

		plusText = (TextView) findViewById(R.id.actionbar_plus);
		
		// Read once; every task posts this id, so it must be set before findViews starts the load.
		groupId = getIntent().getStringExtra("groupId");

		// Must follow the assignments of app and groupId, because findViews immediately starts
		// GroupInfoTask with both.
		findViews();

	}

	@Override
	protected void findViews() {
		groupNameEdit = (EditText) findViewById(R.id.ky_my_group_detail_gname_et);
		groupDescEdit = (EditText) findViewById(R.id.ky_my_group_detail_gdesc_et);
		masterDataText = (TextView)findViewById(R.id.ky_my_group_master_data_tv);
		invitationCodeText = (TextView)findViewById(R.id.ky_my_group_invitation_code_data_tv);
		membersDataText = (TextView)findViewById(R.id.ky_my_group_members_data_tv);
		joinSwitch = (SwitchButton) findViewById(R.id.ky_allow_join_group_on_off);
		quitDeleteButton = (Button) findViewById(R.id.ky_my_group_detail_quit_delete_btn);
		quitDeleteButton.setOnClickListener(this);
		inviteButton = (Button) findViewById(R.id.ky_my_group_detail_invite_btn);
		inviteButton.setOnClickListener(this);
		membersLayout = (ViewGroup)findViewById(R.id.ky_my_group_detail_members_layout);
		membersLayout.setOnClickListener(this);
		masterLayout = (ViewGroup)findViewById(R.id.ky_my_info_group_master_layout);
		masterLayoutDivider = findViewById(R.id.ky_my_info_group_layout_divider);
		inviteLayout = (ViewGroup)findViewById(R.id.ky_my_info_group_invite_layout);
		inviteLayoutDivider = findViewById(R.id.ky_my_info_group_invite_layout_divider);
		inviteInfoText = (TextView)findViewById(R.id.ky_my_group_invite_info_tv);
		inviteInfoLayout = (ViewGroup)findViewById(R.id.ky_my_group_invite_info_layout);
		buttonsLayout = (ViewGroup)findViewById(R.id.ky_my_group_detail_btns_layout);
		allowJoinLayout = (ViewGroup)findViewById(R.id.ky_my_group_detail_allow_join_layout);
		allowJoinDivider = findViewById(R.id.ky_my_group_detail_allow_join_divider);
		nameDataText = (TextView)findViewById(R.id.ky_my_group_Name_data_tv);
		introductionDataText = (TextView)findViewById(R.id.ky_my_group_Introduction_data_tv);
		nameLayout = (RelativeLayout) findViewById(R.id.ky_my_info_group_Name_layout);
		nameLayout.setOnClickListener(this);
		introductionLayout = (RelativeLayout) findViewById(R.id.ky_my_info_group_Introduction_layout);
		introductionLayout.setOnClickListener(this);
		
		// The fields start non-focusable so they cannot be typed into until the edit toggle in
		// onClick turns focus on.
		groupNameEdit.setFocusable(false);
		groupDescEdit.setFocusable(false);
		
		// The role-dependent parts of the screen stay in their layout defaults until this task
		// finishes and calls showGroupInfo.
		TaskRunner.execute(new GroupInfoTask(),app.getLoginId(), groupId);
		
		invitationCodeText.setOnLongClickListener(new InvitationCodeLongClickListener(this));
		joinSwitch.setOnCheckedChangeListener(new JoinFlagCheckedListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds a yes/no dialog and hands the action flag and the dialog itself to the confirm
	 * listener; "0" means delete and "1" means quit.
	 */
	private void showConfirmDialog(String msg, String actionFlag){
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setMessage(msg);
		confirmDialog.setCancelText("否");
		confirmDialog.setConfirmText("是");
		confirmDialog.setCancelable(true);
		confirmDialog.setCancelListener(new DialogCancelListener(this,confirmDialog));
		confirmDialog.setConfirmListener(new DialogConfirmListener(this, actionFlag, confirmDialog)).show();
	}
	
	/**
	 * "0" starts DeleteGroupTask and "1" starts QuitGroupTask, both with login id then group id;
	 * any other flag starts nothing.
	 */
	void onActionConfirmed(String actionFlag) {
		if (actionFlag.equals("0")) { //delete
			TaskRunner.execute(new DeleteGroupTask(), app.getLoginId(), groupId);
		} else if (actionFlag.equals("1")) { //quit
			TaskRunner.execute(new QuitGroupTask(), app.getLoginId(), groupId);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ky_my_group_detail_quit_delete_btn:
			// A master ("0") gets the delete flag and a member ("1") the quit flag, with the same
			// prompt text; any other value, such as the initial empty string, opens no dialog.
			if (isMaster.equals("0")) {// 我是组长，删除群组
				showConfirmDialog("是否退出群组！","0");
			} else if (isMaster.equals("1")) {// 我不是组长，退出群组
				showConfirmDialog("是否退出群组！","1");
			}
			break;
		case R.id.ky_my_group_detail_invite_btn:
			// do screen shot here
			inviteLayout.setBackgroundResource(R.drawable.ky_health_group_invite_button_frame_style);
			inviteInfoLayout.setVisibility(View.VISIBLE);
			ScreenshotUtils.captureView(findViewById(R.id.ky_my_group_detail_screen_shot_layout));
			inviteLayout.setBackgroundResource(R.drawable.ky_health_plan_list_item_bg_selector);
			inviteInfoLayout.setVisibility(View.INVISIBLE);
			
			// Shares the image file the capture above wrote, so the capture must come first; the
			// last argument is passed through as is.
			ShareHelper.share(plusText, this, "邀请好友_" + getString(R.string.app_name), "", "", ScreenshotUtils.SHARE_IMAGE_DIR+"share_img_temp.jpg", "15");
			break;
		case R.id.ky_my_group_detail_edit_btn:
		{
			// With editState -1 neither branch matches, so this button acts only once editState is
			// 0: 0 to 1 turns editing on, 1 to 0 turns it off and tries to save.
			if (editState == 0) {
				editState = 1;
				groupNameEdit.setBackgroundResource(R.drawable.kyun_editext_while);
				groupDescEdit.setBackgroundResource(R.drawable.kyun_editext_while);
				groupNameEdit.setFocusable(true);
				groupNameEdit.setFocusableInTouchMode(true);
				groupDescEdit.setFocusable(true);
				groupDescEdit.setFocusableInTouchMode(true);
			} else if (editState == 1) {
				editState = 0;
				groupNameEdit.setFocusable(false);
				groupDescEdit.setFocusable(false);
				groupNameEdit.setBackgroundResource(0);
				groupDescEdit.setBackgroundResource(0);
				// Validation runs after the fields are locked again, so an empty name or
				// description only shows a toast and sends nothing; when both trimmed values are
				// non-empty they are posted, name before description.
				if ("".equals(groupNameEdit.getText().toString().trim())) {
					ToastUtil.showToast(this, "请输入群名称！");
				}else{
					if ("".equals(groupDescEdit.getText().toString().trim())) {
						ToastUtil.showToast(this, "请输入群简介！");
					}else{
						//save modified info
						TaskRunner.execute(new UpdateGroupInfoTask(), app.getLoginId(), groupId,groupNameEdit.getText().toString().trim(),groupDescEdit.getText().toString().trim());
					}
				}
			}
			break;
		}
		case R.id.ky_my_group_detail_members_layout:
		{
			// Passes the trimmed name from the edit field and the raw isMaster string to the
			// members screen.
			Intent i = new Intent(this,KYGroupMembersActivity.class);
			i.putExtra("groupId", groupId);
			i.putExtra("groupName", groupNameEdit.getText().toString().trim());
			i.putExtra("isMaster", isMaster);
			startActivity(i);
			break;
		}
		case R.id.ky_my_info_group_Name_layout: {
			// Only the master opens the editor; request code 4 and "thisIntent" "4" select the
			// name edit, and the current name goes in as the hint.
			if (isMaster.equals("0")) {
			Intent openCameraIntent = new Intent();
			openCameraIntent.setClass(getApplicationContext(), KYMyInfoEditViewActivity.class);
			openCameraIntent.putExtra("actionTitle", "更改群名称");
			openCameraIntent.putExtra("thisIntent", "4");
			openCameraIntent.putExtra("inputHint", groupNameEdit.getText().toString().trim());
			startActivityForResult(openCameraIntent, 4);
			}
			break;
		}
		case R.id.ky_my_info_group_Introduction_layout: {
			// Same as the name row, but request code 5 and "thisIntent" "5" select the
			// introduction edit.
			if (isMaster.equals("0")) {
			Intent openCameraIntent = new Intent();
			openCameraIntent.setClass(getApplicationContext(), KYMyInfoEditViewActivity.class);
			openCameraIntent.putExtra("actionTitle", "更改群简介");
			openCameraIntent.putExtra("thisIntent", "5");
			openCameraIntent.putExtra("inputHint", groupDescEdit.getText().toString().trim());
			startActivityForResult(openCameraIntent, 5);
			}
			break;
		}
		}
	}

	/**
	 * Fills the screen from loaded info. The role check puts the literal first, so a null isMaster
	 * gets the member layout: fields disabled, allow-join row gone, button text set for quitting.
	 */
	private void showGroupInfo(GroupInfo2 groupInfo) {
		if ("0".equals(groupInfo.getIsMaster())) {
			//master, can change group name and intro info
			groupNameEdit.setEnabled(true);
			groupDescEdit.setEnabled(true);
			allowJoinLayout.setVisibility(View.VISIBLE);
			allowJoinDivider.setVisibility(View.VISIBLE);
			quitDeleteButton.setText("删除群组");
		}else{
			groupNameEdit.setEnabled(false);
			groupDescEdit.setEnabled(false);
			allowJoinLayout.setVisibility(View.GONE);
			allowJoinDivider.setVisibility(View.GONE);
			quitDeleteButton.setText("退出群组");
		}
		
		// Stored after the layout switch, so later clicks follow the same role the layout now
		// shows.
		isMaster = groupInfo.getIsMaster();
        // With no master name the master row and its divider are removed, so a missing name leaves
        // no blank row.
        if(TextUtils.isEmpty(groupInfo.getMasterName())){
            masterLayout.setVisibility(View.GONE);
            masterLayoutDivider.setVisibility(View.GONE);
        }else{
            masterLayout.setVisibility(View.VISIBLE);
            masterLayoutDivider.setVisibility(View.VISIBLE);
            masterDataText.setText(groupInfo.getMasterName());
        }
        // With no invitation code the invite row is removed, but buttonsLayout goes INVISIBLE
        // rather than GONE, so it keeps its space while hiding the buttons.
        if (TextUtils.isEmpty(groupInfo.getInvitationCode())) {
		    inviteLayout.setVisibility(View.GONE);
		    inviteLayoutDivider.setVisibility(View.GONE);
		    buttonsLayout.setVisibility(View.INVISIBLE);
		}else{
			inviteLayout.setVisibility(View.VISIBLE);
			inviteLayoutDivider.setVisibility(View.VISIBLE);
            invitationCodeText.setText(groupInfo.getInvitationCode());
            buttonsLayout.setVisibility(View.VISIBLE);
		}
		groupNameEdit.setText(groupInfo.getGroupName());
		groupDescEdit.setText(groupInfo.getGroupDesc());
		membersDataText.setText(groupInfo.getGroupNumbers());
		nameDataText.setText(groupInfo.getGroupName());
		introductionDataText.setText(groupInfo.getGroupDesc());
		// "0" checks the switch and any other non-empty value unchecks it; only "1" also clears
		// suppressJoinToggle, after setChecked, so a change listener fired by setChecked sees the
		// old value. Example: "1" gives unchecked then false; "2" gives unchecked with the flag
		// unchanged.
		if (groupInfo.getJoinFlag()!=null&&!"".equals(groupInfo.getJoinFlag())) {
			joinSwitch.setChecked(groupInfo.getJoinFlag().equals("0")?true:false);
			if (groupInfo.getJoinFlag().equals("1")) {
				suppressJoinToggle = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pass the result on to the share SDK's SSO handler
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
		// Branches on resultCode, not requestCode: the editor must return 4 with a "groupName"
		// extra or 5 with a "groupIntroduction" extra. The other field's current text is sent too,
		// because the update always carries both name and description.
		if (resultCode == 4) {
			groupNameEdit.setText(data.getStringExtra("groupName"));
			nameDataText.setText(data.getStringExtra("groupName"));
			//save modified info
			TaskRunner.execute(new UpdateGroupInfoTask(), app.getLoginId(), groupId,groupNameEdit.getText().toString().trim(),groupDescEdit.getText().toString().trim());
		} else if (resultCode == 5) {
			groupDescEdit.setText(data.getStringExtra("groupIntroduction"));
			introductionDataText.setText(data.getStringExtra("groupIntroduction"));
			//save modified info
			TaskRunner.execute(new UpdateGroupInfoTask(), app.getLoginId(), groupId,groupNameEdit.getText().toString().trim(),groupDescEdit.getText().toString().trim());
		}
	}

	class GroupInfoTask extends AsyncTask<String, String, GroupInfo2> {

		/**
		 * Runs off the main thread; requestInBackground turns any exception into null, and
		 * onPostExecute then reports it on the UI thread.
		 */
		@Override
		protected GroupInfo2 doInBackground(String... params) {
			return requestInBackground(params);
		}

		@Override
		protected void onPostExecute(GroupInfo2 result) {
			showResult(result);
		}

		protected GroupInfo2 requestInBackground(String... params) {
			try {
				return postRequest(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void showResult(GroupInfo2 result) {
			// The progress bar is hidden on every outcome, success or failure.
			actionBar.setProgressBarVisibility(false);
			if (result != null) {
				// Any response other than "getGroupInfo" is taken as the server's error text and
				// shown as is; the screen keeps its current contents.
				if (!groupInfoAction.equals(result.getResponse())) {
					ToastUtil.showToast(KYGroupDetailActivity.this, result.getResponse());
					return;
				}
				showGroupInfo(result);
			} else {
				ToastUtil.showToastResource(KYGroupDetailActivity.this, R.string.ky_toast_net_failed_again);
			}
		}

		private GroupInfo2 postRequest(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// params[0] is the login id and params[1] the group id, in the order findViews passes
			// them.
			nameValuePairs.add(new BasicNameValuePair(userIdKey, params[0]));
			nameValuePairs.add(new BasicNameValuePair(groupIdKey, params[1]));
			String resultstr = HttpUtil.post(groupInfoPath, nameValuePairs);
			// A null or empty body returns null, which showResult reports as a network failure.
			if ((resultstr != null) && !"".equals(resultstr)) {
				return parseGroupInfo(resultstr);
			}
			return null;
		}

		private GroupInfo2 parseGroupInfo(String resultstr) {
			GroupInfo2 groupInfo = new GroupInfo2();
			try {
				JSONObject jsonObject = new JSONObject(resultstr);
				// "response" is required; getString throws JSONException when it is missing, which
				// sends the whole parse to the catch below.
				groupInfo.setResponse(jsonObject.getString("response"));
				// Optional fields are copied only when present; absent ones stay unset on the
				// object, and showGroupInfo treats empty master name, invitation code and join
				// flag as "hide" or "leave as is".
				if (jsonObject.has("groupName")) {
					groupInfo.setGroupName(jsonObject.getString("groupName"));
				}
				if (jsonObject.has("groupDesc")) {
					groupInfo.setGroupDesc(jsonObject.getString("groupDesc"));
				}
				if (jsonObject.has("invitationCode")) {
					groupInfo.setInvitationCode(jsonObject.getString("invitationCode"));
				}
				if (jsonObject.has("isMaster")) {
					groupInfo.setIsMaster(jsonObject.getString("isMaster"));
				}
				if (jsonObject.has("joinFlag")) {
					groupInfo.setJoinFlag(jsonObject.getString("joinFlag"));
				}
				if (jsonObject.has("masterName")) {
					groupInfo.setMasterName(jsonObject.getString("masterName"));
				}
				if (jsonObject.has("groupNumbers")) {
					groupInfo.setGroupNumbers(jsonObject.getString("groupNumbers"));
				}
			} catch (JSONException e) {
				// Any parse error throws away the partly filled object, so the caller shows the
				// network-failure toast instead of half the data.
				groupInfo = null;
				e.printStackTrace();
			}
			return groupInfo;
		}

	}
	
	//get group info -- end
	
	//quit group -- start
	class QuitGroupTask extends AsyncTask<String, String, String> {

		/**
		 * Leaves the group for a member. A "quitGroup" response sets the app's group-refresh flag
		 * and closes this screen; any other text is shown, and null gives the network toast.
		 */
		@Override
		protected String doInBackground(String... params) {
			return requestInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String requestInBackground(String... params) {
			try {
				return postQuitGroup(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void handleResult(String result) {
			actionBar.setProgressBarVisibility(false);
			if (result != null) {
				if (!quitGroupAction.equals(result)) {
					ToastUtil.showToast(KYGroupDetailActivity.this, result);
					return;
				}
				ToastUtil.showToast(KYGroupDetailActivity.this, "退出群组成功！");
				// The refresh flag is set before finish(), so it is already true by the time this
				// screen closes.
				app.setGroupRefresh(true);
				finish();
			} else {
				ToastUtil.showToastResource(KYGroupDetailActivity.this, R.string.ky_toast_net_failed_again);
			}
		}

		private String postQuitGroup(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(userIdKey, params[0]));
			nameValuePairs.add(new BasicNameValuePair(groupIdKey, params[1]));
			// Sends only userId and groupId; an empty or null reply becomes null.
			String resultstr = HttpUtil.post(quitGroupPath, nameValuePairs);
			if ((resultstr != null) && !"".equals(resultstr)) {
				return parseResponse(resultstr);
			}
			return null;
		}

		private String parseResponse(String resultstr) {
			// Stays null when the body is not JSON or lacks "response", which handleResult treats
			// as a network failure.
			String result = null;
			try {
				JSONObject jsonObject = new JSONObject(resultstr);
				result = jsonObject.getString("response");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

	}
	
	//quit group -- end
	
	//delete group -- start
	class DeleteGroupTask extends AsyncTask<String, String, String> {

		/**
		 * Same flow as quitting, for a master deleting the group; only the exact "deleteGroup"
		 * response sets the refresh flag and closes the screen.
		 */
		@Override
		protected String doInBackground(String... params) {
			return requestInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String requestInBackground(String... params) {
			try {
				return postDeleteGroup(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void handleResult(String result) {
			actionBar.setProgressBarVisibility(false);
			if (result != null) {
				// Example: a reply whose response is "deleteGroup" succeeds; any other response
				// string is shown as a toast and the screen stays open.
				if (!deleteGroupAction.equals(result)) {
					ToastUtil.showToast(KYGroupDetailActivity.this, result);
					return;
				}
				ToastUtil.showToast(KYGroupDetailActivity.this, "删除群组成功！");
				app.setGroupRefresh(true);
				finish();
			} else {
				ToastUtil.showToastResource(KYGroupDetailActivity.this, R.string.ky_toast_net_failed_again);
			}
		}

		private String postDeleteGroup(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(userIdKey, params[0]));
			nameValuePairs.add(new BasicNameValuePair(groupIdKey, params[1]));
			// Posts to the delete path with the same two fields as quitting.
			String resultstr = HttpUtil.post(deleteGroupPath, nameValuePairs);
			if ((resultstr != null) && !"".equals(resultstr)) {
				return parseResponse(resultstr);
			}
			return null;
		}

		private String parseResponse(String resultstr) {
			String result = null;
			try {
				JSONObject jsonObject = new JSONObject(resultstr);
				result = jsonObject.getString("response");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

	}
	
	//delete group -- end

	//change join flag -- start
	class ChangeJoinFlagTask extends AsyncTask<String, String, String> {

		/**
		 * Posts a new join flag. Success only shows a toast: it neither sets the refresh flag nor
		 * changes the switch, so after a failure the switch keeps the value the user picked.
		 */
		@Override
		protected String doInBackground(String... params) {
			return requestInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String requestInBackground(String... params) {
			try {
				return postChangeJoinFlag(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void handleResult(String result) {
			actionBar.setProgressBarVisibility(false);
			if (result != null) {
				if (!changeJoinFlagAction.equals(result)) {
					ToastUtil.showToast(KYGroupDetailActivity.this, result);
					return;
				}
				ToastUtil.showToast(KYGroupDetailActivity.this, "改变状态成功！");
			} else {
				ToastUtil.showToastResource(KYGroupDetailActivity.this, R.string.ky_toast_net_failed_again);
			}
		}

		private String postChangeJoinFlag(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(userIdKey, params[0]));
			nameValuePairs.add(new BasicNameValuePair(groupIdKey, params[1]));
			// params[2] is the join flag value, sent as the third field.
			nameValuePairs.add(new BasicNameValuePair(joinFlagKey, params[2]));
			String resultstr = HttpUtil.post(changeJoinFlagPath, nameValuePairs);
			if ((resultstr != null) && !"".equals(resultstr)) {
				return parseResponse(resultstr);
			}
			return null;
		}

		private String parseResponse(String resultstr) {
			String result = null;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultstr);
				// A missing "response" leaves result null, reported as a network failure.
				result = jsonObject.getString("response");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

	}
	
	//change join flag -- end
	
	// update group info -- start
	
	class UpdateGroupInfoTask extends AsyncTask<String, String, String> {

		/**
		 * Saves name and description together. Success sets the group-refresh flag but keeps the
		 * screen open; failure does not restore the old text already put into the fields.
		 */
		@Override
		protected String doInBackground(String... params) {
			return requestInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String requestInBackground(String... params) {
			try {
				return postUpdateGroupInfo(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void handleResult(String result) {
			actionBar.setProgressBarVisibility(false);
			if (result != null) {
				// Only an exact "updateGroupInfo" response counts as saved; any other text is
				// shown and the refresh flag stays as it was.
				if (!updateGroupInfoAction.equals(result)) {
					ToastUtil.showToast(KYGroupDetailActivity.this, result);
					return;
				}
				ToastUtil.showToast(KYGroupDetailActivity.this, "修改群组成功！");
				app.setGroupRefresh(true);
			} else {
				ToastUtil.showToastResource(KYGroupDetailActivity.this, R.string.ky_toast_net_failed_again);
			}
		}

		private String postUpdateGroupInfo(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(userIdKey, params[0]));
			nameValuePairs.add(new BasicNameValuePair(groupIdKey, params[1]));
			// params[2] is the name and params[3] the description; every caller here passes
			// trimmed text.
			nameValuePairs.add(new BasicNameValuePair(groupNameKey, params[2]));
			nameValuePairs.add(new BasicNameValuePair(groupDescKey, params[3]));
			String resultstr = HttpUtil.post(updateGroupInfoPath, nameValuePairs);
			if ((resultstr != null) && !"".equals(resultstr)) {
				return parseResponse(resultstr);
			}
			return null;
		}

		private String parseResponse(String resultstr) {
			String result = null;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultstr);
				// Like the other tasks, only the "response" field is read; other fields in the
				// reply are ignored.
				result = jsonObject.getString("response");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

	}
	
	//update group info -- end

}
