/*
 * Rings an alarm: starts the AlarmMusic service, brings up the AlarmMessage reminder, and posts a
 * high-importance notification whose tap opens the given target activity.
 */
package com.elvitec.android.health.more.alarm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.elvitec.android.health.R;

/**
 * 闹钟响铃：播放铃声(AlarmMusic), 弹出提醒(AlarmMessage, 关闭即停铃), 并发一条点开进入应用的通知。
 */
class AlarmNotifier {

	private static final String CHANNEL = "alarm";

	static void show(Context context, Class<? extends Activity> target, int alarmId, String label) {
		context.startService(new Intent(context, AlarmMusic.class));
		// FLAG_ACTIVITY_NEW_TASK is needed because the context here need not be an activity, for
		// example a broadcast receiver's.
		context.startActivity(new Intent(context, AlarmMessage.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists does not add a second one, so doing it on every
		// alarm still leaves one channel.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.ky_str_health_plan_alarm),
				NotificationManager.IMPORTANCE_HIGH));
		// Using alarmId as both the request code and the notification id keeps each alarm's
		// notification and tap intent apart, while the same alarm ringing again replaces its
		// earlier notification.
		PendingIntent open = PendingIntent.getActivity(context, alarmId, new Intent(context, target),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		manager.notify(alarmId, new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.ky_str_health_plan_alarm))
				.setContentText(label == null ? "" : label)
				.setContentIntent(open)
				.setAutoCancel(true)
				.build());
	}
}
