/*
 * The feedback screen's back action finishes that activity.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 意见反馈页面标题栏的返回：关闭页面。
 */
class FeedBackBackAction extends ActionBar.ViewAction {
    private final KYFeedBackActivity activity;

    FeedBackBackAction(KYFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
