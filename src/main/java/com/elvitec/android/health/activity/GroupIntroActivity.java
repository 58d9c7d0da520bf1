/*
 * Edits a group's description. initData reads groupId and the current text from the starting
 * intent. The save button checks the input and then posts the new text together with the login id.
 * A reply with code "200" closes the screen. finish always returns RESULT_OK with an isAlert flag
 * and hides the soft keyboard first.
 */
package com.elvitec.android.health.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

public class GroupIntroActivity extends BaseActivity {
	private String groupId;
	private EditText introEditText;
	/**
	 * Set to true as soon as the server answers an update request, whatever the result code;
	 * finish hands it to the caller.
	 */
	private boolean isAlert = false;


	/**
	 * 修改群组群简介
	 * @param groupDesc
	 */
	private void updateGroupIntro(final String groupDesc) {
		KYunHealthApplication app = KYunHealthApplication.getInstance();
		if (NetworkUtils.isNetworkAvailable(this)) {
			// groupId comes from the intent in initData, so the path is "/group/update/" followed
			// by that id.
			HttpRequestFactory.postApiRequest("/group/update/" + groupId).
					addParams("groupDesc", groupDesc).
					addParams("userId", app.getLoginId()).build().execute(new StringCallback() {
				@Override
				public void onResponse(String response, int id) {
					isAlert = true;
					Gson gson = new Gson();
					Type type = new TypeToken<BaseEntity>(){}.getType();
					BaseEntity entity = gson.fromJson(response, type);
					// Comparing from the literal side means a null code simply falls through to
					// the error toast.
					if ("200".equals(entity.getCode())) {
						finish();
					} else {
						ToastUtil.showToast(GroupIntroActivity.this, entity.getDescription());
					}
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					// A failed request leaves the screen open and isAlert unchanged.
					ToastUtil.showToastResource(GroupIntroActivity.this, R.string.default_toast_net_request_failed);
				}
			});
		} else {
			// Without a network nothing is sent.
			ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
		}
	}

	@Override
	protected void initVariables() {
		findViewById(R.id.tv_group_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.group_intro_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String introString = introEditText.getText().toString();
				// The checks run in a fixed order: empty, then whitespace only, then length.
				// Example: "   " passes the first check and is stopped by the trim check, while a
				// 41-character text is stopped by the length check.
				if (StringUtils.isEmpty(introString)) {
					ToastUtil.showToastResource(GroupIntroActivity.this, R.string.toast_input_group_intro_lenght);
				} else {
					if (StringUtils.isEmpty(introString.trim())) {
						ToastUtil.showToast(GroupIntroActivity.this, "群简介不能全部输入为空格");
						return;
					}
					// The length counts the untrimmed text, so leading and trailing spaces count
					// toward the 40-character limit.
					if (introString.length() > 40 || introString.length() < 1) {
						ToastUtil.showToast(GroupIntroActivity.this, getString(R.string.toast_input_group_intro_lenght));
						return;
					}
					// The untrimmed text is what gets sent.
					updateGroupIntro(introString);
				}
			}
		});
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		String desc = intent.getStringExtra("desc");

		// Relies on initViews having assigned introEditText before this runs.
		introEditText.setText(desc);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void finish() {
		// Every exit, including the back button, reports RESULT_OK; the caller tells a real update
		// apart by isAlert.
		Intent intent = new Intent();
		intent.putExtra("isAlert", isAlert);
		setResult(RESULT_OK, intent);
		// Hides the keyboard from the decor view's window before the activity closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}

		super.finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_intro;
	}

	@Override
	protected void initViews() {
		introEditText = (EditText) findViewById(R.id.et_group_intro);
	}
}
