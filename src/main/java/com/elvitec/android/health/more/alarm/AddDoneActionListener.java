/*
 * Done action of the alarm edit page. When resultState is STATE_DELETED it saves the alarm and
 * reschedules it from the time text; in every case it then closes the page.
 */
package com.elvitec.android.health.more.alarm;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 闹钟编辑页标题栏的“完成”：编辑方式先保存这条闹钟; 添加方式由列表在返回时插入并定时。
 */
class AddDoneActionListener extends ActionBar.ViewAction {
	private final KYAlarmAddActivity activity;

	AddDoneActionListener(KYAlarmAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		if (KYAlarmAddActivity.STATE_DELETED.equals(activity.resultState)) {
			activity.saveAlarm();
			// saveAlarm 先定时后写库: 按写好的这条(新选的星期)再定一次
			new AlarmScheduler(activity).resetAlarm(activity.timeText.getText().toString(),
					activity.getIntent().getIntExtra("alarmId", 1));
		}
		// The id passed to the scheduler falls back to 1 when the intent carries no "alarmId"
		// extra.
		activity.finish();
	}
}
