/*
 * Back action for the archive screen's title bar: it closes the KYArchiveActivity it was given.
 */
package com.elvitec.android.health.archive;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 档案页面标题栏的返回：关闭页面。
 */
class ActionBarBackListener extends ActionBar.ViewAction {
    private final KYArchiveActivity activity;

    ActionBarBackListener(KYArchiveActivity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
