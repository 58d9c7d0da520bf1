/*
 * Action-bar back action that keeps the weight entry activity passed in and calls its finish when
 * the action is tapped.
 */
package com.elvitec.android.health.home.detail;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 体重录入页面标题栏的返回：关闭页面(finish 时把录入结果交回首页)。
 */
class SuggestAdapter extends ActionBar.ViewAction {
    private final KYWeightEnterActivity activity;

    SuggestAdapter(KYWeightEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
