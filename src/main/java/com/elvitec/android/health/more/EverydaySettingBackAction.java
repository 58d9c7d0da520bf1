/*
 * The back action of the everyday-settings screen finishes that activity.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 每一天设置页面标题栏的返回：关闭页面。
 */
class EverydaySettingBackAction extends ActionBar.ViewAction {
    private final KYMoreEverydaySettingActivity activity;

    EverydaySettingBackAction(KYMoreEverydaySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
