/*
 * Title-bar back action for the about page: tapping it finishes the given activity, and the action
 * bar argument is accepted but not kept.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 关于页面标题栏的返回：关闭页面。
 */
class UpButtonTitleBarAction extends ActionBar.ViewAction {
    private final KYAboutActivity activity;

    UpButtonTitleBarAction(KYAboutActivity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
