/*
 * Steps the sleep progress bar one unit every 10 ms from 0 up to goalCompleteness. It re-reads the
 * target and syncState on every pass, so either can end the loop early.
 */
package com.elvitec.android.health.home.detail;

/**
 * 睡眠详情的进度环：从 0 逐步画到目标完成度；数据重新同步(syncState 不为 -1)后停止。
 */
class SleepDataLoader implements Runnable {
    private final KYSleepEnterActivity activity;

    SleepDataLoader(KYSleepEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With goalCompleteness 80 and syncState staying -1, the bar receives 0 through 80, which
        // is 81 steps and roughly 0.8 s.
        for (int i = 0; i <= activity.goalCompleteness && activity.syncState == -1; i++) {
            activity.sleepProgressBar.setProgress(i);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption stops the animation at the last value set.
                return;
            }
        }
    }
}
