/*
 * Action-bar back action that calls finish on the goal-setting activity given at construction when
 * the action is tapped.
 */
package com.elvitec.android.health.home.detail;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 目标设置页面标题栏的返回：关闭页面。
 */
class GoalBackListener extends ActionBar.ViewAction {
    private final KYGoalEnterActivity activity;

    GoalBackListener(KYGoalEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
