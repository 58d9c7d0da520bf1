/*
 * Finishes ImageBucketChooseActivity when the title bar's back action runs. The ActionBar passed
 * to the constructor is not stored.
 */
package com.elvitec.android.health.photoUtils.view;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 选择相册页面标题栏的返回：关闭页面。
 */
class BucketBackListener extends ActionBar.ViewAction {
    private final ImageBucketChooseActivity activity;

    BucketBackListener(ImageBucketChooseActivity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
