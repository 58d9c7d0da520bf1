/*
 * Action-bar back action that keeps the blood-lipid detail activity passed in and calls its finish
 * when the action is tapped.
 */
package com.elvitec.android.health.home.detail;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 血脂详情页面标题栏的返回：关闭页面。
 */
class IntroBackAction extends ActionBar.ViewAction {
    private final BloodLipidIntroduction activity;

    IntroBackAction(BloodLipidIntroduction activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
