/*
 * Back action for the blood pressure entry title bar; it keeps no state beyond the activity and
 * closes it on every call, ignoring the view.
 */
package com.elvitec.android.health.home.detail;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 血压录入页面标题栏的返回：关闭页面(finish 时把录入结果交回首页)。
 */
class BloodPressBackListener extends ActionBar.ViewAction {
    private final KYBloodPressEnterActivity activity;

    BloodPressBackListener(KYBloodPressEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
