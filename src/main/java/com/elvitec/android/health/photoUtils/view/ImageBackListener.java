/*
 * Finishes ImageChooseActivity on the title bar's back action, returning to the page below it. The
 * ActionBar argument is not stored.
 */
package com.elvitec.android.health.photoUtils.view;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 选择图片页面标题栏的返回：回到相册列表。
 */
class ImageBackListener extends ActionBar.ViewAction {
    private final ImageChooseActivity activity;

    ImageBackListener(ImageChooseActivity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
