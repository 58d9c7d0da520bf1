/*
 * Title-bar back action for the points page; tapping it finishes that activity.
 */
package com.elvitec.android.health.more.point;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 积分页面标题栏的返回：关闭页面。
 */
class PointBackAction extends ActionBar.ViewAction {
    private final KYPointActivity activity;

    PointBackAction(KYPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
