/*
 * Opens the alarm edit page for a tapped row. It takes the alarm at that position from the list's
 * adapter, passes its id, time, week, label, alarm state and per-day week string as extras, and
 * asks for a result under request code 1.
 */
package com.elvitec.android.health.more.alarm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvitec.android.health.db.AlarmItem;

/**
 * 点击闹钟：以编辑方式打开闹钟编辑页, 带上这条闹钟的各项, 结果以请求码 1 返回列表。
 */
class AlarmItemClickListener implements AdapterView.OnItemClickListener {
	private final KYAlarmActivity activity;

	AlarmItemClickListener(KYAlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlarmItem item = activity.adapter.getItem(position);
		Intent intent = new Intent(activity, KYAlarmAddActivity.class);
		intent.putExtra("alarmId", item.getId());
		intent.putExtra("alarmTime", item.getTime());
		intent.putExtra("alarmWeek", item.getWeek());
		// The key is spelled "alarmLable", the same spelling used for AlarmScheduler's broadcast
		// extra.
		intent.putExtra("alarmLable", item.getLabel());
		intent.putExtra("alarmState", item.getAlarmState());
		intent.putExtra("weekItemState", item.getWeekItemState());
		activity.startActivityForResult(intent, 1);
	}
}
