/*
 * Back action for the blood pressure archive title bar: it closes the KYBloodPressActivity it was
 * given.
 */
package com.elvitec.android.health.archive.bloodpress;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 血压档案页面标题栏的返回：关闭页面。
 */
class BloodPressBackListener extends ActionBar.ViewAction {
    private final KYBloodPressActivity activity;

    BloodPressBackListener(KYBloodPressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
