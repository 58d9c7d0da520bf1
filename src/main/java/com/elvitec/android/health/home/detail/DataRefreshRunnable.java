/*
 * Steps a progress bar one unit every 10 ms from 0 up to the activity's completenessPercent. It
 * reads both the target and the stop field from the activity on each pass, so a change made
 * elsewhere takes effect mid-run.
 */
package com.elvitec.android.health.home.detail;

/**
 * 运动详情的进度环：从 0 逐步画到目标完成度；实时步数算出完成度后(progressPercent 不为 -1)停止。
 */
class DataRefreshRunnable implements Runnable {
    private final KYRunEnterActivity activity;

    DataRefreshRunnable(KYRunEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both bounds are re-read every pass. With completenessPercent 50 and progressPercent
        // staying -1, the bar gets values 0 through 50, which is 51 steps and about half a second.
        for (int i = 0; i <= activity.completenessPercent && activity.progressPercent == -1; i++) {
            activity.progressBar.setProgress(i);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption ends the animation at whatever value was last set.
                return;
            }
        }
    }
}
