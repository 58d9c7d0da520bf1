/*
 * Counts today's steps from the hardware step counter, which reports a running total since boot.
 * It subtracts a baseline that the application persists, so counts survive service restarts. Each
 * sensor event adjusts the baseline and today's count, then pushes the count to local broadcast
 * listeners and to the ongoing foreground notification. A handler loop runs every 15 seconds,
 * saving the count to the local database and uploading it to the server once step-gain or
 * elapsed-time thresholds are met. Counters keep their values through the day until no database
 * row exists for today's date; that zeroes them and starts a fresh row.
 */
package com.elvitec.android.health.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ISportStepInterface;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.SportActivity;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.db.StepTableItem;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.Step;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class StepService extends Service implements SensorEventListener{
    SensorManager sensorManager; // 获取系统服务传感器管理实例

    //获取硬件步数的时候，需要记录初始化步数，但是系统运行可能重启，所以需要我们程序记录下初始化化步数
    private int initialCount;

    //是否已经重新初始化
    private boolean initialCountReady = false;

    /**
     * Value of lastCount at the last database save; uploadData saves once lastCount is 10 or more
     * above it.
     */
    public int referCount;

    /**
     * Value of lastCount at the last upload; 100 steps above it triggers an upload.
     */
    public int uploadReferCount;

    /**
     * Today's step count, sent in broadcasts, the notification, the bound interface and uploads.
     */
    public int lastCount;

    /**
     * Epoch millis of the last upload, persisted under lastTimeKey; its date decides which day
     * saveTodaySteps writes to.
     */
    private long lastUploadTime;

    /**
     * Set in onCreate when today's row exists but the stored baseline is 0, so the first reading
     * subtracts the saved steps to rebuild the baseline.
     */
    private boolean isDeleted = false;

    private KYunHealthApplication app;

    private DataBaseManager dbManager;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private boolean isRunning = false;//状态标志
    private long uploadDelay = 15 * 1000L;

    private String userId = "";

    private String currentDate = "";

    /**
     * Handles the "cmd" extra of local broadcasts sent with this service's action; a missing extra
     * reads as -1 and matches no case.
     */
    class StepCommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            switch (intent.getIntExtra("cmd", -1)) {
                case StepService.CMD_STOP:
                    stopSelf();
                    break;
                case StepService.CMD_SEND_STEPS:
                    broadcastStepCount();
                    break;
            }
        }
    }
    private static int NOTIFICATION_ID = 0x1011;

    private static final int STEP_COUNTER_TYPE = 19; // Sensor.TYPE_STEP_COUNTER

    public static final String DB_NAME = "step.db";
    public static final int CMD_SEND_STEPS = 1;
    public static final int CMD_STOP = 0;
    private StepCommandReceiver stepReceiver;

    private PowerManager.WakeLock wakeLock;

    private String channelId = "CHANNEL_STEP_ID";
    private String groupId = "GROUP_STEP_ID";

    private String lastTimeKey = "LASTTIME";

    private PendingIntent pendingIntent;
    private static Notification foregroundNotification;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;


    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients read lastCount directly, as the latest sensor event or database save left
        // it.
        return new ISportStepInterface.Stub() {
            @Override
            public int getCurrentTimeSportStep() {
                return lastCount;
            }
        };
    }

    private static final String TAG = StepService.class.getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("create计步service");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The accelerometer is registered only when a step counter exists, and onSensorChanged
        // acts only on step counter events.
        if (sensorManager.getDefaultSensor(STEP_COUNTER_TYPE) != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(STEP_COUNTER_TYPE), SensorManager.SENSOR_DELAY_FASTEST);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        app = (KYunHealthApplication)getApplication();
        userId = app.getLoginId();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        dbManager = DataBaseManager.getInstance();
        Logger.d("步数表数据:" + "\n" + dbManager.getStepTable(userId).toArray().toString());

        // Restores the baseline and its ready flag from the application, so a recreated service
        // continues from the same hardware reading.
        initialCountReady = app.isStepInitialized();
        initialCount = app.getStepCount();
        // With no stored upload time, the default is the start of today, so the 10-minute upload
        // condition measures from that midnight.
        lastUploadTime = Long.parseLong(app.getStringValue(lastTimeKey, "" + getTodayStartTime()));
        int tempStep = dbManager.getCurrentTodaySteps(userId, dateFormat.format(new Date()));
        Logger.d("onCreate-->" + "tempStep=" + tempStep + "\n" + "mInitialCount=" + initialCount);
        // A row for today (-1 means none) seeds every counter with the saved total. A stored
        // baseline of 0 cannot be used, so the baseline is rebuilt from the next reading; for
        // example, 300 saved steps and a first reading of 5300 give a baseline of 5000.
        if (tempStep != -1) {
            lastCount = steps = referCount = uploadReferCount = tempStep;
            if (initialCount == 0) {
                initialCountReady = false;
                isDeleted = true;
            } else {
                initialCountReady = true;
            }
            app.setStepInitialized(initialCountReady);
        }
        Logger.d("onCreate-->" + "mInitialCountInitialized=" + initialCountReady + "\n" + "tempStep=" + tempStep + "\n" + "mInitialCount=" + initialCount);
        startForegroundNotification();
        isRunning = true;
        stepReceiver = new StepCommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvitec.step.StepService");
        LocalBroadcastManager.getInstance(this).registerReceiver(stepReceiver, filter);
        // Starts the 15-second upload loop; uploadData reschedules itself while isRunning is true.
        if (isRunning) {
            Message msg = uploadHandler.obtainMessage();
            uploadHandler.sendMessageDelayed(msg, uploadDelay);
        }
        // Keeps the CPU awake with a partial wake lock until onDestroy releases it.
        acquireWakeLock();
    }

    /**
     * Today's saved total as loaded in onCreate, or 0 after a daily reset; used for the isDeleted
     * baseline and as the value of a newly inserted row.
     */
    int steps = 0;

    @SuppressLint("HandlerLeak")
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            uploadData();
            super.handleMessage(msg);
        }
    };


    //当天尚无记录时重置步数并写入当天的新记录
    private synchronized void resetDailySteps() {
        String date = dateFormat.format(new Date());
        // Runs before every step counter computation, so once the current date has no row the
        // counters restart at 0 and the next reading becomes the new baseline.
        int tempStep = dbManager.getCurrentTodaySteps(userId, date);
        if (tempStep == -1) {
            lastCount = referCount = uploadReferCount = steps = 0;
            initialCountReady = false;
            app.setStepInitialized(initialCountReady);
            dbManager = DataBaseManager.getInstance();
            StepTableItem item = new StepTableItem();
            item.setUserId(userId);
            item.setUpdateDate(date);
            item.setStep("" + steps);
            dbManager.InsertStepDataItem(item);
        }
        Logger.d("步数清零:" + "tempStep=" + tempStep + "\nmLastCount=" + lastCount + "\n" + "mReferCount=" + referCount + "\nmUploadReferCount" + uploadReferCount);
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.acquire();
    }

    private PowerManager.WakeLock secondWakeLock;

    @Override
    public void onDestroy() {
        isRunning = false;
        if (secondWakeLock != null) {
            secondWakeLock.release();
            secondWakeLock = null;
        }
        // Releases only a held lock, since releasing an unheld wake lock throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        // Removes both the step counter and accelerometer registrations.
        sensorManager.unregisterListener(this);
        sensorManager = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stepReceiver);
        // Cancels the notification posted under the same id as the foreground notification.
        notificationManager.cancel(NOTIFICATION_ID);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == STEP_COUNTER_TYPE) {

            // Resets first, so a new day's baseline is taken from this same reading.
            resetDailySteps();

            Logger.d("mInitialCountInitialized=" + initialCountReady + "\nmInitialCount=" + initialCount
                    + "\n" + "event.values[0]=" + event.values[0]);

            // The first reading after a reset becomes the baseline. With isDeleted, the saved
            // steps are subtracted so the count resumes at the saved total; a reading below the
            // saved total becomes the baseline itself, and the lower-reading branch below then
            // keeps lastCount unchanged (reading 200, steps 300: baseline 200, lastCount stays
            // 300).
            if (!initialCountReady) {
                initialCount = (int)event.values[0];
                if (isDeleted) {
                    initialCount = (int)event.values[0] < steps ? (int)event.values[0] : ((int)event.values[0] - steps);
                    isDeleted = false;
                }
                initialCountReady = true;
                app.setStepInitialized(true);
                app.setStepCount(initialCount);
            }
            // A reading below the baseline means the hardware counter restarted, as after a
            // reboot, so the baseline drops to that reading.
            if (event.values[0] < initialCount) {
                initialCount = (int)event.values[0];
                app.setStepCount(initialCount);
            }
            if (initialCount < 0) {
                initialCount = 0;
                app.setStepCount(initialCount);
            }

            Logger.d("mLastCount=" + lastCount + "\n" + "mInitialCount=" + initialCount + "\nisDeleted=" + isDeleted + "\nsteps=" + steps);

            // Example: lastCount = 300, the reboot reading is 50 and the baseline is already 50.
            // Then lastCount = 50 - 50 + 300 = 300; the baseline moves to each reading, so a next
            // reading of 60 gives 310. In the normal case 5120 - 5000 gives 120.
            if ((int)event.values[0] < lastCount) {
                lastCount = (int)event.values[0] - initialCount + lastCount;
                initialCount = (int)event.values[0];
                app.setStepCount(initialCount);
            } else {
                lastCount = (int)event.values[0] - initialCount;
            }

            Logger.d("onSensorChanged步数表数据:" + "\n" + dbManager.getStepTable(userId).toArray().toString());

            broadcastStepCount();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Sends lastCount under the "step" extra to local receivers of the activity action, then
     * refreshes the notification text.
     */
    public void broadcastStepCount() {
        // 发送广播，传递步数
        Intent intent = new Intent();//创建Intent对象
        intent.setAction("com.elvitec.step.StepActivity");//设置Intent action属性
        intent.putExtra("step", lastCount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        updateNotification();
    }

    // 根据当前时间返回当天开始的毫秒表示
    public Long getTodayStartTime() {
        // Midnight is computed for a fixed UTC+8 offset, whatever the device zone: at 10:00 in
        // UTC+8, (now + 8h) % day is 10 hours, so the result is now minus 10 hours.
        Long now=System.currentTimeMillis();
        Long day=24*3600*1000L;
        Long timeZone=8*3600*1000L;
        return now-(now + timeZone) % day;
    }


    //触发上传数据
    public void uploadData() {
        Logger.d("uploadData-->" + "\n" +
                "mLastCount:" + lastCount + "\n" +
                "mReferCount:" + referCount + "\n" +
                "mUploadReferCount:" + uploadReferCount + "\n" +
                "lastTime:" + dateFormat.format(new Date(lastUploadTime)));
        //满足条件save步数
        if (lastCount - referCount >= 10 && !(lastCount - uploadReferCount >= 100 && System.currentTimeMillis() - lastUploadTime > 10 * 60 * 1000L)) {
            saveTodaySteps();
        }

        //满足条件上传步数 || 满足条件重置步数
        if (lastCount - uploadReferCount >= 100 || System.currentTimeMillis() - lastUploadTime > 10 * 60 * 1000L) {
            saveTodaySteps();
            uploadReferCount = lastCount;
            lastUploadTime = System.currentTimeMillis();
            app.putStringValue(lastTimeKey, lastUploadTime + "");
            // A zero count is neither uploaded nor followed by the date check below.
            if (lastCount > 0) {
                Logger.d("uploadData-->" + "\n" +
                        "mLastCount:" + lastCount + "\n" +
                        "mReferCount:" + referCount + "\n" +
                        "mUploadReferCount:" + uploadReferCount + "\n" +
                        "currentDate:" + currentDate);
                //执行上传
                uploadSteps(userId, lastCount, currentDate);
                // currentDate is the date saveTodaySteps just wrote to; if it differs from today,
                // resetDailySteps zeroes the counters when today has no row yet.
                if (!TextUtils.equals(currentDate, dateFormat.format(lastUploadTime))) {
                    resetDailySteps();
                }
            }
        }
        // Reschedules itself every uploadDelay; the loop ends once onDestroy clears isRunning.
        if (isRunning) {
            Message msg = uploadHandler.obtainMessage();
            uploadHandler.sendMessageDelayed(msg, uploadDelay);
        }
    }

    private void saveTodaySteps() {
        Date date = new Date();
        String currentTime = dateFormat.format(date);
        String lastTime = dateFormat.format(new Date(lastUploadTime));
        Logger.d("current:" + currentTime + "     last:" + lastTime);
        // Writes to today unless the last upload happened on an earlier date, in which case that
        // earlier date's row gets the count.
        if (TextUtils.equals(currentTime, lastTime)) {
            currentDate = currentTime;
        } else {
            currentDate = lastTime;
        }
        dbManager = DataBaseManager.getInstance();
        int tempStep = dbManager.getCurrentTodaySteps(userId, currentDate);
        StepTableItem item = new StepTableItem();
        item.setUserId(userId);
        item.setStep("" + lastCount);
        item.setUpdateDate(currentDate);
        // With no row for the date, the new row holds steps rather than lastCount, and referCount
        // is left unchanged.
        if (tempStep == -1) {
            item.setStep("" + steps);
            dbManager.InsertStepDataItem(item);
        } else {
            // The stored value never decreases: a higher lastCount is written and marks the save,
            // while a higher stored value raises lastCount to match it.
            if (lastCount > tempStep) {
                dbManager.updateTodaySteps(item);
                referCount = lastCount;
            } else if (lastCount < tempStep) {
                lastCount = tempStep;
            } else {
                referCount = lastCount;
            }
        }
    }

    /**
     * 上传步数
     */
    private void uploadSteps(String userId, int tempStep,String date) {
        Logger.d("上传步数:"+tempStep+"/"+date);
        HttpRequestFactory.postApiRequest("/sport/stepCount")
                .addParams("userId", userId)
                .addParams("data", new Gson().toJson(new Step[]{new Step(tempStep, date)}))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("上传步数结果:" + response + "");
                        BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<Object>>() {
                        }.getType());
                        // Only a response code of "200" sets the application's daily refresh flag.
                        if (baseEntity != null && "200".equals(baseEntity.getCode())) {
                            KYunHealthApplication.getInstance().setRefreshEveryDay(true);
                        }
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("onStartCommand计步service");
        // Reloads the baseline state and user id from the application on each start command; the
        // database lookup only feeds the log.
        initialCountReady = app.isStepInitialized();
        initialCount = app.getStepCount();
        userId = app.getLoginId();
        int tempStep = dbManager.getCurrentTodaySteps(userId, dateFormat.format(new Date()));
        Logger.d("onStartCommand-->" + "tempStep=" + tempStep + "\n" + "mInitialCount=" + initialCount);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    private void startForegroundNotification() {
        // Notification channels exist only from Android 8.0; minimum importance keeps the ongoing
        // notification unobtrusive.
        if (Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT) {// 版本高于8.0的
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, "Notification Group Step"));
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Notification Channel Step", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(true);//闪光
            notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.login_btn_color_normal));
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setBypassDnd(false);
            notificationChannel.setGroup(groupId);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent foregroundIntent = new Intent(this, SportActivity.class);
        // Android 12 and later require an explicit mutability flag on a PendingIntent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, foregroundIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, foregroundIntent, 0);
        }
        // The builder is kept so that updateNotification can change its text under the same id.
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.top_logo)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher))
                .setContentTitle("计步器运行中")
                .setContentText("点击查看")
                .setTicker("计步开启.")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        //应用在后台时防止服务被系统回收
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * 更新通知栏
     */
    public void updateNotification() {
        // Replaces the title and text on the shared builder and reposts under the foreground
        // notification id.
        notificationBuilder
                .setContentText("今日步数: " + lastCount)
                .setContentTitle(getText(R.string.app_name));
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
