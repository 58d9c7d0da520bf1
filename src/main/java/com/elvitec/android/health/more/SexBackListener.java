/*
 * Title-bar back action for the gender screen. Performing it finishes that activity and nothing
 * more.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 性别页面标题栏的返回：关闭页面。
 */
class SexBackListener extends ActionBar.ViewAction {
    private final KYMyInfoSexActivity activity;

    SexBackListener(KYMyInfoSexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
