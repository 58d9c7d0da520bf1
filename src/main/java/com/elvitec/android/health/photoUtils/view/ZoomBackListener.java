/*
 * Finishes ImageZoomActivity when the title bar's back action runs. The ActionBar passed to the
 * constructor is not stored.
 */
package com.elvitec.android.health.photoUtils.view;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 查看图片页面标题栏的返回：关闭页面。
 */
class ZoomBackListener extends ActionBar.ViewAction {
    private final ImageZoomActivity activity;

    ZoomBackListener(ImageZoomActivity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
