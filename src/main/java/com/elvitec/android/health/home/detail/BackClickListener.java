/*
 * Title-bar back action: performAction ignores its view and just calls finish on the held run
 * detail activity, which handles whatever happens next.
 */
package com.elvitec.android.health.home.detail;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 运动详情页面标题栏的返回：关闭页面(finish 时把录入结果交回首页)。
 */
class BackClickListener extends ActionBar.ViewAction {
    private final KYRunEnterActivity activity;

    BackClickListener(KYRunEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
