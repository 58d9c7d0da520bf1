/*
 * Screen where the user turns three daily items on or off: blood sugar, sleep and blood lipid. The
 * choice is kept as a three-character string of '1' (on) and '0' (off), one character per item in
 * that order, in settingFlags. The string is loaded from the per-user list in HttpUtil, and
 * saveSettings writes it back to both the static HttpUtil.everydaySetting and that list. Turning
 * an item on saves at once; turning one off goes through a confirm dialog whose listener receives
 * the item's index.
 */
package com.elvitec.android.health.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.DebugLog;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class KYMoreEverydaySettingActivity extends BaseActivity {
	private ActionBar actionBar;
	private KYHealthApplication healthApp;

	Button bloodSugarButton;
	Button sleepButton;
	Button bloodLipidButton;

	/**
	 * Holds exactly three chars, index 0 blood sugar, 1 sleep, 2 blood lipid; '1' means shown.
	 */
	char[] settingFlags;
	@Override
	protected void initActivity() {
		setContentView(R.layout.kyun_activity_more_everyday_setting);
		healthApp = (KYHealthApplication) getApplication();

		// Finds the entry for the logged-in user; if several match, the last one wins, and with no
		// match the static value is left as it was.
		List<SettingItem> setItems = HttpUtil.getEverydaySettings();
		int count = setItems.size();
		for(int i = 0 ; i < count ; i ++) {
			if(healthApp.getLoginId().equals(setItems.get(i).getUserId())) {
				HttpUtil.everydaySetting = setItems.get(i).getFlags();
			}
		}
		// No stored value means all three items are on, for example "111".
		if(TextUtils.isEmpty(HttpUtil.everydaySetting)) {
			settingFlags = "111".toCharArray();
		} else {
			settingFlags = HttpUtil.everydaySetting.toCharArray();
		}
		bindViews();

		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(this);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("每一天设置");
		actionBar.setBackAction(new EverydaySettingBackAction(this));
	}

	@Override
	protected void bindViews() {
		healthApp = (KYHealthApplication) getApplication();
		bloodSugarButton = (Button) findViewById(R.id.chk_everyday_setting_bloodsugar);
		sleepButton = (Button) findViewById(R.id.chk_everyday_setting_sleep);
		bloodLipidButton = (Button) findViewById(R.id.chk_everyday_setting_bloodlipid);

		// Icons are set from the static string, not from settingFlags; only '0' positions get the
		// "off" icon, and the string is assumed to be at least three characters long.
		if(!TextUtils.isEmpty(HttpUtil.everydaySetting)){
			if('0' == HttpUtil.everydaySetting.charAt(0)) {
				bloodSugarButton.setBackgroundResource(R.drawable.icon_everyday_setting_false);
			}
			if('0' == HttpUtil.everydaySetting.charAt(1)) {
				sleepButton.setBackgroundResource(R.drawable.icon_everyday_setting_false);
			}
			if('0' == HttpUtil.everydaySetting.charAt(2)) {
				bloodLipidButton.setBackgroundResource(R.drawable.icon_everyday_setting_false);
			}
		}

		bloodSugarButton.setOnClickListener(this);
		bloodLipidButton.setOnClickListener(this);
		sleepButton.setOnClickListener(this);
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
	 * Builds a cancelable confirm dialog; the flag itself is not changed here but handed to the
	 * confirm listener with its index and the dialog.
	 */
	private void showDisableConfirm(final int location, String option) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(option + "项将不在每一天中显示！");
		dialog.setCancelText("再看看");
		dialog.setConfirmText("确定");
		dialog.setCancelable(true);
		dialog.setCancelListener(new DialogConfirmListener3(this, dialog));
		dialog.setConfirmListener(new DialogCancelListener2(this, location, dialog)).show();
	}

	/**
	 * Updates every list entry for the current user, or appends a new entry if there is none, then
	 * persists the list and marks the daily view for refresh.
	 */
	final void saveSettings() {
		HttpUtil.everydaySetting = new String(settingFlags);
		List<SettingItem> setItems = HttpUtil.getEverydaySettings();
		int count = setItems.size();
		boolean isExist = false;
		for(int i = 0 ; i < count ; i ++) {
			if(healthApp.getLoginId().equals(setItems.get(i).getUserId())) {
				setItems.get(i).setFlags(new String(settingFlags));
				isExist = true;
			}
		}
		if(!isExist) {
			SettingItem item = new SettingItem();
			item.setUserId(healthApp.getLoginId());
			item.setFlags(new String(new String(settingFlags)));
			setItems.add(item);
		}
		HttpUtil.saveEverydaySettings(setItems);
		healthApp.setEverydaySettingRefresh(true);
	}
	@Override
	public void onClick(View v) {
		DebugLog.d("click","click"+v.getId());
		switch(v.getId()) {
			// For example, with flags "101" a tap on sleep sets index 1, giving "111", switches
			// the icon and saves; with "111" it only opens the confirm dialog.
			case R.id.chk_everyday_setting_bloodsugar:
				if(settingFlags[0] == '1') {
					showDisableConfirm(0, "血糖");
				} else {
					settingFlags[0] = '1';
					bloodSugarButton.setBackgroundResource(R.drawable.icon_everyday_setting_true);
					saveSettings();
				}
				break;
			case R.id.chk_everyday_setting_sleep:
				if(settingFlags[1] == '1') {
					showDisableConfirm(1, "睡眠");
				} else {
					settingFlags[1] = '1';
					sleepButton.setBackgroundResource(R.drawable.icon_everyday_setting_true);
					saveSettings();
				}
				break;
			case R.id.chk_everyday_setting_bloodlipid:
				if(settingFlags[2] == '1') {
					showDisableConfirm(2, "血脂");
				} else {
					settingFlags[2] = '1';
					bloodLipidButton.setBackgroundResource(R.drawable.icon_everyday_setting_true);
					saveSettings();
				}
				break;
			default:
				break;
		}
	}
}
