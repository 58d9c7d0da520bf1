/*
 * Callback for a fitband sync started from the run detail activity; it writes straight into that
 * activity's fields and views, so it needs to be called on the main thread. Success copies the
 * sport and sleep parts that are present, marks the data as submitted with today's date, and
 * reloads the day's data; failure hides the title-bar progress and shows a failure message. Both
 * paths clear isConnecting first.
 */
package com.elvitec.android.health.home.detail;

import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.fitband.util.FitbandSyncManager;
import com.elvitec.android.health.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 运动详情的手环同步结果：成功时取回当天的运动与睡眠数据，进度按旧页面的形式加上 %，标记已提交并刷新页面；两种结果都结束连接状态。
 */
class ConnectListener implements FitbandSyncManager.SyncCallback {
    private final KYRunEnterActivity activity;

    ConnectListener(KYRunEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSyncSuccess(EveryDayEntity everyday) {
        activity.isConnecting = false;
        ToastUtil.showToast(activity, "数据同步成功！");
        EveryDayEntity.SportBean sport = everyday.getSport();
        // Either part may be missing; a null part leaves the activity's matching fields as they
        // were before the sync.
        if (sport != null) {
            activity.setRunSteps(sport.getRunSteps());
            activity.setRunGoal(sport.getRunGoal());
            activity.setRunDistance(sport.getRunDistance());
            // Appends a percent sign, so a progress of 75 is stored as 75%.
            activity.setProgress(sport.getProgress() + "%");
            activity.setRunType(sport.getType());
            activity.setActiveCalories(sport.getActiveCalories());
        }
        EveryDayEntity.SleepBean sleep = everyday.getSleep();
        if (sleep != null) {
            activity.setSleepTime(sleep.getSleepTime());
            activity.setSleepGoal(sleep.getSleepGoal());
            activity.setDeepSleep(sleep.getDeepSleep());
            activity.setLightSleep(sleep.getLightSleep());
            activity.setDreamTime(sleep.getDreamTime());
            activity.setAsleepTime(sleep.getAsleepTime());
            activity.setAwakeTime(sleep.getAwakeTime());
            activity.setSleepProgress(sleep.getProgress() + "%");
            activity.setSleepType(sleep.getType());
        }
        activity.setSubmitTag("1");
        // Formatted as year-month-day in the device's default time zone.
        activity.setLastDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        activity.deviceCommentText.setText("数据上传成功！");
        activity.loadTodayData();
    }

    @Override
    public void onSyncError(String error) {
        activity.isConnecting = false;
        activity.actionBar.setProgressBarVisibility(false);
        activity.deviceCommentText.setText("数据上传失败！");
    }
}
