/*
 * Rebuilds the system alarms for one alarm id. It looks the alarm up in the database, cancels all
 * seven per-weekday pending broadcasts, then re-arms a weekly repeating wakeup for each selected
 * day. A missing or deleted alarm, or a time shorter than five characters, leaves everything
 * cancelled.
 */
package com.elvitec.android.health.more.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvitec.android.health.db.AlarmItem;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.util.HttpUtil;

import java.util.Calendar;

/**
 * 闹钟的定时：按闹钟 id 取消已定的提醒, 闹钟仍在(未删除)时按 "HH:mm" 重新定在它选的每个星期几(weekItemState 每位一天,
 * 周一在前; 一天未选即每天)每周响铃, 到时由 AlarmReceiver 提醒。
 */
class AlarmScheduler {
	/** weekItemState 各位对应的 Calendar 星期 */
	private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
			Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

	private final Context context;

	AlarmScheduler(Context context) {
		this.context = context.getApplicationContext();
	}

	void resetAlarm(String time, int alarmId) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		AlarmItem alarm = null;
		// If several rows share the id, the last one that is not deleted wins.
		for (AlarmItem item : DatabaseHelper.getInstance(context).getAlarms()) {
			if (item.getId() == alarmId && !"1".equals(item.getDeleteFlag())) {
				alarm = item;
			}
		}
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("alarmId", alarmId);
		intent.putExtra("alarmLable", alarm == null ? null : alarm.getLabel());
		String week = alarm == null || alarm.getWeekItemState() == null ? "" : alarm.getWeekItemState();
		// A null or all-"0" string counts as every day, so "0000000" arms all seven.
		boolean everyDay = !week.contains("1");
		// 每个星期几一个提醒, 请求码为 id * 7 + 那一天
		for (int day = 0; day < DAYS.length; day++) {
			// For id 3 the request codes are 21 to 27, Monday to Sunday; all seven carry the same
			// intent, so only the request code keeps them apart.
			PendingIntent pending = PendingIntent.getBroadcast(context, alarmId * DAYS.length + day, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			manager.cancel(pending);
			if (alarm == null || time == null || time.length() < 5
					|| !(everyDay || (week.length() > day && week.charAt(day) == '1'))) {
				continue;
			}
			Calendar next = Calendar.getInstance();
			// Days until the target weekday: with today Wednesday (4) and a Monday target (2),
			// (2-4+7)%7 gives 5.
			next.add(Calendar.DAY_OF_MONTH, (DAYS[day] - next.get(Calendar.DAY_OF_WEEK) + 7) % 7);
			// For "07:30" the hour comes from "07" and the minute from "30", the text after the
			// colon.
			next.set(Calendar.HOUR_OF_DAY, HttpUtil.parseInt(time.substring(0, 2)));
			next.set(Calendar.MINUTE, HttpUtil.parseInt(time.substring(3)));
			next.set(Calendar.SECOND, 0);
			next.set(Calendar.MILLISECOND, 0);
			// When the target is today and that time has passed, the first ring moves to next
			// week.
			if (next.getTimeInMillis() <= System.currentTimeMillis()) {
				next.add(Calendar.DAY_OF_MONTH, 7);
			}
			manager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), 7 * AlarmManager.INTERVAL_DAY, pending);
		}
	}
}
