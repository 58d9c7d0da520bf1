/*
 * Action-bar back action that keeps the blood-lipid entry activity passed in and calls its finish
 * when the action is tapped.
 */
package com.elvitec.android.health.home.detail;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 血脂录入页面标题栏的返回：关闭页面(finish 时把录入结果交回首页)。
 */
class HandBackAction extends ActionBar.ViewAction {
    private final BloodLipidHandActivity activity;

    HandBackAction(BloodLipidHandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
