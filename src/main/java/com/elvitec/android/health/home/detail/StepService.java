/*
 * Runs as a background pedometer: it listens to a cumulative step counter sensor, turns the raw
 * reading into today's count on top of the stored total, and publishes it by broadcast and in an
 * ongoing notification. onCreate sets things up in order: sensors, user id, notification, the
 * stored base count from the database, a command receiver, the first delayed handler message and a
 * partial wake lock. updateSteps saves to the database in batches and, after 100 steps or 10
 * minutes, also starts an upload, then reposts the handler message while running is true.
 * onDestroy releases the lock, the sensors, the receiver and the notification.
 */
package com.elvitec.android.health.home.detail;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.elvitec.android.health.R;
import com.elvitec.android.health.db.DailyRecord;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.baseview.KYHealthApplication;
import app.fitness.TaskRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StepService extends Service implements SensorEventListener {
	public static final String STEP_TAG = "step\uff0edb";
	// 开关标记
	public static final int FLAG_ON = 1;
	public static final int FLAG_OFF = 0;

	// Sensor类型
	private static final int STEP_COUNTER_TYPE = 0x13;

	// 通知栏实例
	private static Notification notification = null;
	private static int NOTIFICATION_ID = 0x1001;

	private static final String TAG = StepService.class.getSimpleName();

	private PowerManager powerManager;
	private PowerManager.WakeLock cpuWakeLock;

	// Sensor步数计步器
	SensorManager sensorManager;
	public int stepCount;// 更新显示用的步数,这些步数已经保存 即>=savedStep
	public int savedSteps;// 已保存的步数

	public int lastRecordedSteps;// 上次记录的步数
	/**
	 * Today's count when counting started, read from the database in onCreate and adjusted by
	 * saveSteps; stepCount is the raw reading minus initialSteps plus this value.
	 */
	int baseSteps = 0;
	private int initialSteps;// 初始初始值
	private boolean initialized = false;
	/**
	 * Starts at 0, so the first updateSteps call always counts as overdue, then saves and uploads.
	 */
	private long lastSaveTime;// 上次保存到数据库的时间
	private long lastSyncTime;

	// 通知栏管理
	private NotificationManager notificationManager;

	private PowerManager.WakeLock wakeLock;

	private DatabaseHelper dbHelper;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private KYHealthApplication app;

	private CommandReceiver receiver;

	boolean running = false;// 计步情况

	/**
	 * Delay between handler messages in milliseconds, 15 s.
	 */
	private long updateInterval = 15000;
	private String userId = "";

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		// Both listeners are registered only when the counter sensor exists; otherwise no events
		// arrive and stepCount changes only through saveSteps.
		if (sensorManager.getDefaultSensor(STEP_COUNTER_TYPE) != null) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(STEP_COUNTER_TYPE), SensorManager.SENSOR_DELAY_FASTEST);
			// Accelerometer events also arrive, but onSensorChanged acts only on the counter type.
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_FASTEST);	
		} 

		app = (KYHealthApplication) getApplication();
		userId = app.getLoginId();
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		showNotification();
		// 获取初始步数
		dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		// querySteps returns -1 when this user has no record for today, which leaves baseSteps at
		// 0.
		int step = dbHelper.querySteps(userId, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		if (step != -1) {
			baseSteps = step;
		}

		running = true;

		receiver = new CommandReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvitec.step.StepService");
		this.registerReceiver(receiver, filter);

		// running was just set, so the first delayed message is always posted here; updateSteps
		// reposts it after each run.
		if (running) {
			Message msg = handler.obtainMessage();
			handler.sendMessageDelayed(msg, updateInterval);
		}

		acquireWakeLock();

		Log.i("hds", "StepService thread id " + Thread.currentThread().getId());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The login id is read again on every start command, so later records go to whoever is
		// logged in at that time.
		userId = app.getLoginId();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Clearing running first stops updateSteps from posting another message.
		running = false;
		if (cpuWakeLock != null) {
			cpuWakeLock.release();
			cpuWakeLock = null;
		}
		sensorManager.unregisterListener(this);
		sensorManager = null;
		this.unregisterReceiver(receiver);
		notificationManager.cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// Step Sensor
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The first counter reading becomes initialSteps, so the count starts from the stored
		// base: with base 1200 and first reading 5000, a later reading of 5030 gives 5030 - 5000 +
		// 1200 = 1230.
		if (event.sensor.getType() == STEP_COUNTER_TYPE) {
			if (!initialized) {
				Log.i("FStepService", "Initializing initial steps count: " + (int) event.values[0]);
				initialSteps = (int) event.values[0];
				initialized = true;
			}
			stepCount = (int) event.values[0] - initialSteps + baseSteps;
			broadcastSteps();//刷新ui
		}

	}

	/**
	 * 更新显示的步数
	 * 
	 * */
	public void updateSteps() {
		// The two tests exclude each other: a batch of 10 or more unsaved steps is saved here only
		// when the 100-step or 10-minute test below will not save it too, so each run saves at
		// most once. Example: lastRecordedSteps 1200, savedSteps 1200 and a save 2 minutes ago;
		// stepCount 1215 saves here, while 1310 saves and uploads in the block below.
		if ((stepCount - savedSteps) >= 10) {//未保存的步数达到10步时保存到本地数据库
			if (((stepCount - lastRecordedSteps) >= 100 || (System.currentTimeMillis() - lastSaveTime) > 10 * 60 * 1000)) {
			} else {
				saveSteps();
			}
		}
		if (((stepCount - lastRecordedSteps) >= 100 || (System.currentTimeMillis() - lastSaveTime) > 10 * 60 * 1000)) {
			saveSteps();
			lastSaveTime = System.currentTimeMillis();
			
			lastRecordedSteps = stepCount;
			// The upload gets the user id, the count as text and today's date through TaskRunner;
			// a count of zero is not sent.
			if(stepCount>0){
				TaskRunner.execute(new StepUploadTask(app), new String[]{userId, "" + stepCount, dateFormat.format(new Date())});
			}
		}
		if (running) {
			Message msg = handler.obtainMessage();
			handler.sendMessageDelayed(msg, updateInterval);
		}
	}

	Handler handler = new StepHandler2(this);

	/**
	 * 保存步数
	 * */
	private void saveSteps() {
		Date date = new Date();
		// 保存步数到数据库
		dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		int step = dbHelper.querySteps(userId, dateFormat.format(date));
		DailyRecord record = new DailyRecord();
		record.setUserId(userId);
		record.setSteps("" + stepCount);
		record.setDate(dateFormat.format(date));
		// No row for today: the steps counted since the last save start the new day's row, and
		// initialSteps and baseSteps are shifted so that the same raw reading maps to the new
		// total. Example: stepCount 1230, baseSteps 1200, savedSteps 1200 gives initialSteps +30,
		// baseSteps 30, a stored row of 30 and stepCount 30.
		if (step == -1) {
			initialSteps += stepCount - baseSteps;
			baseSteps = stepCount - savedSteps;
			record.setSteps("" + baseSteps);
			record.setDate(dateFormat.format(date));
			dbHelper.insertRecord(record);
			savedSteps = baseSteps;
			stepCount = baseSteps;
		} else {
			// A higher live count overwrites the row; an equal count needs no write.
			if (stepCount > step) {
				dbHelper.updateRecord(record);
				savedSteps = stepCount;
			} else if (stepCount < step) {
				// Before the first sensor event stepCount is still 0 and baseSteps already holds the
				// stored count.
				if (initialized) {
					baseSteps += step - stepCount;
				}
				// The live count takes the higher stored value; after initialization baseSteps
				// also rises by the gap, so with 1500 stored against 1400 live it gains 100, and
				// later readings continue from 1500.
				stepCount = step;
			}
		}
	}

	/**
	 * 广播步数
	 * */
	public void broadcastSteps() {
		// Receivers of the activity action get the count under "step"; because every counter event
		// calls this, the notification is refreshed on each event.
		Intent intent = new Intent();
		intent.setAction("com.elvitec.step.StepActivity");
		intent.putExtra("step", stepCount);
		sendBroadcast(intent);
		updateNotification();
	}

	/**
	 * 初始通知栏显示
	 * 
	 */
	private void showNotification() {
		// Ongoing and not clearable, under the id that updateNotification reuses and onDestroy
		// cancels; updateNotification needs this static instance, so this has to run first.
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "Pedometer started.";
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(this, KYRunEnterActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(this, "计步器运行中", "点击查看", contentIntent);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * 更新通知栏显示
	 */
	public void updateNotification() {
		notification.when = System.currentTimeMillis();
		Intent intent = new Intent(this, KYRunEnterActivity.class);
		// Opening from the notification clears activities above an existing instance instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(this, getText(R.string.app_name), "今日步数: " + stepCount, contentIntent);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing cmd extra reads as -1 and is ignored; 0 stops the service and 1 asks for
			// an immediate broadcast of the current count.
			int cmd = intent.getIntExtra("cmd", -1);
			switch (cmd) {
			case 0:
				StepService.this.stopSelf();
				break;
			case 1:
				broadcastSteps();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * A partial wake lock keeps the CPU running with the screen off, so sensor events and handler
	 * messages keep being handled; onDestroy releases it.
	 */
	private void acquireWakeLock() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		cpuWakeLock = powerManager.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, TAG);
		cpuWakeLock.acquire();
	}

}
