/*
 * Title-bar back action for the personal info screen. It finishes the activity it was given and
 * does nothing else.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 我的资料页面标题栏的返回：关闭页面。
 */
class InfoBackActionListener extends ActionBar.ViewAction {
    private final KYMyInfoActivity activity;

    InfoBackActionListener(KYMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
