/*
 * Shows one health manager's profile, taken from the serializable "manager" extra. It offers one
 * action on its button: asking the server to make this manager the user's advisor, or, when the
 * "selected" extra is "1", clearing the chat conversation with the manager. Either action, once
 * done, goes through `markChanged`, which sets `changeFlag` to "1" and finishes. The overridden
 * `finish` puts `changeFlag` into the result under "change", so the caller sees "0" after a plain
 * exit and "1" after a change or a delete. Two tab layouts switch between the brief text and the
 * expertise text.
 */
package com.elvitec.android.health.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.elvitec.android.View.CBAlignTextView;
import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYHealthMangerProfileActivity extends BaseActivity {

	/** 标题栏 */
	ActionBar actionBar;
	/** 健管师 */
	HealthManager manager;

	/**
	 * Filled from the "selected" extra. "1" puts the button into delete mode; any other value, or
	 * a missing extra (null), keeps change mode.
	 */
	private String selectedType = "";
	/**
	 * Stays "0" until `markChanged` runs; `setResultIntent` reports it to the caller.
	 */
	private String changeFlag = "0";

	private Button connectButton;
	private TextView briefTipView;			//简介提示
	private ViewGroup briefTipLayout;
	private View briefDivide;
	private CBAlignTextView expertView;
	private TextView expertTipView;
	private ViewGroup expertTipLayout;
	private View expertDivide;
	private ImageView photoView;
	private TextView nameView;
	private TextView briefView;
	private TextView certifyView;
	TextView titleView;
	View nameDivider;

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_health_manager_profile);

		// The "manager" extra is read here and used at once for the action bar title.
		Bundle bundle = getIntent().getExtras();
		selectedType = getIntent().getStringExtra("selected");
		manager = (HealthManager) bundle.getSerializable("manager");
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(manager.getName());
		actionBar.setBackAction(new BackAction(this) {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		initViews();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		photoView = (ImageView) findViewById(R.id.ky_health_manager_profile_photo);
		nameView = (TextView) findViewById(R.id.ky_health_manager_name);
		titleView = (TextView) findViewById(R.id.ky_health_manager_title);
		certifyView = (TextView) findViewById(R.id.ky_health_manager_certify);
		briefTipLayout = (ViewGroup) findViewById(R.id.ky_manager_brief_tip_layout);
		// This activity's own `onClick` handles both tab layouts and the connect button,
		// dispatching on the view id.
		briefTipLayout.setOnClickListener(this);
		expertTipLayout = (ViewGroup) findViewById(R.id.ky_manager_expert_tip_layout);
		expertTipLayout.setOnClickListener(this);
		briefTipView = (TextView) findViewById(R.id.ky_manager_brief_tip_tv);
		expertTipView = (TextView) findViewById(R.id.ky_manager_expert_tip_tv);
		briefDivide = findViewById(R.id.ky_manager_brief_divide_bg);
		expertDivide = findViewById(R.id.ky_manager_expert_divide_bg);
		briefView = (TextView) findViewById(R.id.ky_health_manager_brief);
		expertView = (CBAlignTextView) findViewById(R.id.ky_health_manager_expert);
		nameDivider = findViewById(R.id.ky_health_manager_name_title_divider);
		connectButton = (Button) findViewById(R.id.ky_health_manager_create_connect);
		connectButton.setOnClickListener(KYHealthMangerProfileActivity.this);
		// Runs after the first layout. It caps the name width at 440 minus the measured title
		// width; for example, a 120 px title leaves the name at most 320 px. The listener then
		// removes itself, so it runs once.
		titleView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						int width = titleView.getMeasuredWidth();
						if (null != nameView) {
							nameView.setMaxWidth(440 - width);
						}
						titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
		// In delete mode the button takes the exit-style background and the delete label;
		// otherwise the layout's own label and background stay.
		if ("1".equals(selectedType)) {
			connectButton.setBackgroundResource(R.drawable.kyun_health_more_exit_btn_bg_selector);
			connectButton.setText("删除聊天记录");
		}

		if (!TextUtils.isEmpty(manager.getPhotoUrl())) {
			Picasso.with(getApplicationContext()).load(manager.getPhotoUrl()).placeholder(R.drawable.kyun_more_head_photo_icon).into(photoView);
		}
		if (!TextUtils.isEmpty(manager.getName())) {
			nameView.setText(manager.getName());
		}
		if (!TextUtils.isEmpty(manager.getBrief())) {
			// The leading tab indents the first line; empty fields keep the layout's default text.
			briefView.setText("\t" + manager.getBrief());
		}
		// `INVISIBLE`, rather than `GONE`, keeps the divider's space when there is no job title,
		// so the name line does not shift.
		if (!TextUtils.isEmpty(manager.getJobTitle())) {
			titleView.setText(manager.getJobTitle());
			nameDivider.setVisibility(View.VISIBLE);
		} else {
			nameDivider.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(manager.getGoodAt())) {
			expertView.setText("\t" + manager.getGoodAt());
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ky_health_manager_create_connect:
			if ("1".equals(selectedType)) {
				// Clearing the conversation is only offered while the chat SDK reports a logged-in
				// session; otherwise a toast explains that the action is unavailable.
				if(DemoHXSDKHelper.getInstance().isLogined()){
					showDeleteDialog(manager.getHxUserName());
				}else{
					ToastUtil.showToast(getApplicationContext(), "异地登录或连接失败，无法进行此操作!");
				}
			} else {
				showChangeDialog();
			}
			break;
		case R.id.ky_manager_brief_tip_layout:
			switchTip(briefTipLayout);
			break;
		case R.id.ky_manager_expert_tip_layout:
			switchTip(expertTipLayout);
			break;
		default:
			break;
		}
	}

	/**
	 * The caller's `onActivityResult` reads the "change" extra; the result code is always
	 * `RESULT_OK`.
	 */
	private void setResultIntent() {
		Intent intent = new Intent();
		// 设置返回数据
		intent.putExtra("change", changeFlag);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void finish() {
		setResultIntent();
		super.finish();
	}

	/**
	 * 切换tip
	 */
	private void switchTip(ViewGroup layout) {
		// Highlights the chosen tab, fades its divider in from 0.3 to full alpha over 1000 ms, and
		// shows its text. It also dims the other tab and hides the other text with `GONE`.
		if (layout.getId() == R.id.ky_manager_brief_tip_layout) {
			briefTipView.setTextColor(getResources().getColor(R.color.ky_color_manager_name));
			briefDivide.setBackgroundColor(getResources().getColor(R.color.ky_color_manager_divide_green_bg));
			AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
			animation.setDuration(1000);
			briefDivide.startAnimation(animation);
			briefView.setVisibility(View.VISIBLE);
			expertTipView.setTextColor(getResources().getColor(R.color.ky_color_manager_title));
			expertDivide.setBackgroundColor(getResources().getColor(R.color.ky_color_manager_divide_bg));
			expertView.setVisibility(View.GONE);
		} else {
			expertTipView.setTextColor(getResources().getColor(R.color.ky_color_manager_name));
			expertDivide.setBackgroundColor(getResources().getColor(R.color.ky_color_manager_divide_green_bg));
			AlphaAnimation animation2 = new AlphaAnimation(0.3f, 1.0f);
			animation2.setDuration(1000);
			expertDivide.startAnimation(animation2);
			expertView.setVisibility(View.VISIBLE);
			briefTipView.setTextColor(getResources().getColor(R.color.ky_color_manager_title));
			briefDivide.setBackgroundColor(getResources().getColor(R.color.ky_color_manager_divide_bg));
			briefView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更换专家
	 */
	private void showChangeDialog() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setMessage("确定更换咨询专家！");
		confirmDialog.setCancelText("取消");
		confirmDialog.setConfirmText("确定");
		confirmDialog.setCancelable(true);
		confirmDialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void onClick(ConfirmDialog dialog) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void onClick(ConfirmDialog dialog) {
				confirmDialog.dismiss();
				// The server request is sent only after the user confirms; cancelling just closes
				// the dialog.
				new ChangeAdvisorTask().execute();
			}
		}).show();
	}

	/**
	 * 删除聊天记录
	 */
	private void showDeleteDialog(final String id) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setMessage("您正在删除聊天记录！");
		confirmDialog.setCancelText("取消");
		confirmDialog.setConfirmText("确定");
		confirmDialog.setCancelable(true);
		confirmDialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void onClick(ConfirmDialog dialog) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void onClick(ConfirmDialog dialog) {
				confirmDialog.dismiss();
				// The conversation is looked up by the manager's `hxUserName`, so the local chat
				// history with that manager is cleared without any server call.
				EMConversation conversation = EMChatManager.getInstance().getConversation(id);
				conversation.clear();
				// Reports "1" to the caller, which then closes its list and opens the chat screen.
				markChanged();
			}
		}).show();
	}

	/**
	 * Shared end step for a successful change or delete; the flag must be set before `finish`,
	 * which copies it into the result.
	 */
	private void markChanged() {
		changeFlag = "1";
		finish();
	}

	/**
	 * `doInBackground` posts the change on a worker thread via `requestChange` and `postChange`.
	 * `onPostExecute` then parses the reply in `handleChangeResponse` on the main thread.
	 */
	class ChangeAdvisorTask extends AsyncTask<String, Integer, String> {

		private static final String USER_ID_PARAM = "userId";

		private static final String DOC_ID_PARAM = "docId";

		private static final String CHANGE_PATH = "/changeHealthAdvisor";

		private static final String CHANGE_RESPONSE = "changeHealthAdvisor";

		@Override
		protected void onPostExecute(String response) {
			handleChangeResponse(response);
		}

		protected String requestChange(String... values) {
			String response = null;
			try {
				response = postChange(values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Success needs "response" to equal `CHANGE_RESPONSE` and "success" to be "1"; only then
		 * is the manager saved and the screen closed with the flag set. A mismatched "response" is
		 * only logged, and a "success" other than "1" shows a toast. A missing "response" key does
		 * nothing, and a missing "success" key ends in the `JSONException` branch.
		 */
		protected void handleChangeResponse(String response) {
			if (response != null) {
				try {
					JSONObject object = new JSONObject(response);
					if (object.has("response")) {
						String res=object.getString("response");
						if (!CHANGE_RESPONSE.equals(res)) {
							Log.i("ChangePrivateManagerTask",  "更换私人健管师失败！");
						} else if("1".equals(object.getString("success"))){
							//更换成功后保存该健管师
							HttpUtil.saveManager(manager);
							markChanged();// 标记完成
							Log.i("ChangePrivateManagerTask",  "更换私人健管师成功！");
						}else{
							ToastUtil.showToast(getApplicationContext(), "更换私人健管师失败！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("ChangePrivateManagerTask", "更换健管师失败！");
				}
			} else {
				Log.i("ChangePrivateManagerTask",  "更换健管师失败！");
			}
		}

		private String postChange(String... values) {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The user id comes from the application instance rather than the task arguments;
			// `execute()` is called with none.
			params.add(new BasicNameValuePair(USER_ID_PARAM, KYHealthApplication.getInstance().getLoginId()));
			params.add(new BasicNameValuePair(DOC_ID_PARAM, manager.getId()));
			String response = HttpUtil.post(CHANGE_PATH, params);
			// An empty body is turned into null, so `handleChangeResponse` takes its failure
			// branch.
			if (response == null || "".equals(response))
				return null;
			return response;
		}

		@Override
		protected String doInBackground(String... params) {
			return requestChange(params);
		}
	}

}
