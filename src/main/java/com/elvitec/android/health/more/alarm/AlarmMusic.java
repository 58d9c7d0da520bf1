/*
 * Started service that plays the bundled default alarm sound. The player is built in onCreate,
 * started on each start request (the default onStartCommand forwards to onStart), and stopped and
 * released on destroy.
 */
package com.elvitec.android.health.more.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.elvitec.android.health.R;

public class AlarmMusic extends Service{

	MediaPlayer player;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		player = MediaPlayer.create(this, R.raw.alarm_default);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		player.start();
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		player.stop();
		player.release();
		super.onDestroy();
	}

	
	
}
