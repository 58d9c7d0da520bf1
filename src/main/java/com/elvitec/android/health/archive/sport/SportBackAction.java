/*
 * A title-bar action that keeps the sport archive activity it was built with and closes that
 * activity whenever it is performed.
 */
package com.elvitec.android.health.archive.sport;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 运动档案页面标题栏的返回：关闭页面。
 */
class SportBackAction extends ActionBar.ViewAction {
    private final KYSportActivity activity;

    SportBackAction(KYSportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
