/*
 * A title-bar action that keeps the blood sugar archive activity it was built with and closes that
 * activity whenever it is performed.
 */
package com.elvitec.android.health.archive.bloodsugar;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 血糖档案页面标题栏的返回：关闭页面。
 */
class BloodSugarBackAction extends ActionBar.ViewAction {
    private final KYBloodSugarActivity activity;

    BloodSugarBackAction(KYBloodSugarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
