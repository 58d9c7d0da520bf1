/*
 * A title-bar action that keeps the sleep archive activity it was built with and closes that
 * activity whenever it is performed.
 */
package com.elvitec.android.health.archive.sleep;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 睡眠档案页面标题栏的返回：关闭页面。
 */
class SleepBackAction extends ActionBar.ViewAction {
    private final KYSleepActivity activity;

    SleepBackAction(KYSleepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
