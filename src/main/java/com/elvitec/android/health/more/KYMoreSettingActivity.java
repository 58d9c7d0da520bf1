/*
 * Shows the settings menu, where each row opens a screen for family care, device binding, daily
 * settings, account, password or about. Changing the password is only offered when
 * HttpUtil.isValidAccount accepts the login name. Otherwise a toast says third-party logins cannot
 * change the password. Logout asks first through a ConfirmDialog whose listeners receive this
 * activity and the dialog. clearLocalData empties the local measurement tables.
 */
package com.elvitec.android.health.more;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.activity.KYBindingDeviceActivity;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

public class KYMoreSettingActivity extends BaseActivity {
	private ActionBar actionBar;
	KYHealthApplication app;
	// 当前应用参数loginId
	String userId;
	// 数据库操作类对象
	DatabaseHelper dbHelper;


	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_setting);
		// initViews assigns app, so it must run before app.getLoginId() below is read; reversing
		// the order would dereference a null app.
		initViews();
		// The helper is fetched as a shared instance by context rather than constructed here.
		dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(KYMoreSettingActivity.this);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("设置");
		actionBar.setBackAction(new SettingBackAction(this));
		// userId holds the login id as it was when the screen opened.
		userId = app.getLoginId();

	}

	@Override
	protected void initViews() {
		app = (KYHealthApplication) getApplication();
		((ViewGroup) findViewById(R.id.ky_more_family_care_layout)).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.ky_more_binding_device_layout)).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.ky_more_about_layout)).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.ky_my_info_modify_password_layout)).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.ky_my_info_account_manage_layout)).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.ky_more_setting_logout_layout)).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.ky_more_every_day_layout)).setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ky_my_info_modify_password_layout:
			// The check uses the login name, not the id, so the password screen opens only for
			// accounts HttpUtil recognises as its own.
			if (HttpUtil.isValidAccount(app.getLoginName())) {
				intent.setClass(getApplicationContext(), KYEditPswActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.showToast(KYMoreSettingActivity.this, "第三方登陆不能修改密码！");
			}
			break;
		case R.id.ky_my_info_account_manage_layout:
			intent.setClass(getApplicationContext(), KYAccountManageActivity.class);
			startActivity(intent);
			break;
		case R.id.ky_more_family_care_layout:
			intent.setClass(getApplicationContext(), KYFamilyCareActivity.class);
			startActivity(intent);
			break;
		case R.id.ky_more_binding_device_layout:
			intent.setClass(getApplicationContext(), KYBindingDeviceActivity.class);
			startActivity(intent);
			break;
		case R.id.ky_more_every_day_layout:
			intent.setClass(getApplicationContext(), KYMoreEverydaySettingActivity.class);
			startActivity(intent);
			break;
		case R.id.ky_more_about_layout:
			intent.setClass(getApplicationContext(), KYAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.ky_more_setting_logout_layout:
			// This row only opens the dialog; any logout work happens in the confirm listener.
			showLogoutDialog();
			break;
		}
	}

	private void showLogoutDialog() {
		ConfirmDialog dialog = new ConfirmDialog(KYMoreSettingActivity.this);
		dialog.setMessage(getString(R.string.ky_str_dialog_is_log_out));
		dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
		dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
		dialog.setCancelVisible(true);
		// Each listener gets both this activity and the dialog, so it can act on the screen and
		// close the dialog itself.
		dialog.setConfirmListener(new LogoutConfirmListener(this, dialog));
		// setCancelListener returns the dialog, so show() is chained and runs only after both
		// listeners are attached.
		dialog.setCancelListener(new LogoutCancelListener(this, dialog)).show();
	}

	/**
	 * Package-private and final, so other classes in this package can call it. Four measurement
	 * tables are emptied through clearTable, while ALARM_TABLE goes through deleteTable.
	 */
	final void clearLocalData() {
		DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
		db.clearTable("BLOOD_PRESS_TABLE");
		db.clearTable("BLOOD_SUGAR_TABLE");
		db.clearTable("WEIGHT_TABLE");
		db.clearTable("RUN_SLEEP_TABLE");
		db.deleteTable("ALARM_TABLE");
	}
}
