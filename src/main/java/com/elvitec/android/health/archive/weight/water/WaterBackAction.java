/*
 * A title-bar action that keeps the water archive activity it was built with and closes that
 * activity whenever it is performed.
 */
package com.elvitec.android.health.archive.weight.water;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 水分档案页面标题栏的返回：关闭页面。
 */
class WaterBackAction extends ActionBar.ViewAction {
    private final KYWaterActivity activity;

    WaterBackAction(KYWaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
