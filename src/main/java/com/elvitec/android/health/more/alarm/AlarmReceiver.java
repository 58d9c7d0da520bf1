/*
 * Turns an alarm broadcast into a call to AlarmNotifier.show with MainActivity, the alarmId extra
 * (1 when absent) and the label extra.
 */
package com.elvitec.android.health.more.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvitec.android.health.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmNotifier.show(context, MainActivity.class, intent.getIntExtra("alarmId", 1), intent.getStringExtra("alarmLable"));
	}

}
