/*
 * Title-bar back action for the point exchange page; tapping it finishes that activity.
 */
package com.elvitec.android.health.more.point;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 积分兑换页面标题栏的返回：关闭页面。
 */
class ExchangeBackAction extends ActionBar.ViewAction {
    private final KYPointExchangeActivity activity;

    ExchangeBackAction(KYPointExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
