/*
 * Title-bar back action for the settings screen. It finishes that activity and does nothing else.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 设置页面标题栏的返回：关闭页面。
 */
class SettingBackAction extends ActionBar.ViewAction {
    private final KYMoreSettingActivity activity;

    SettingBackAction(KYMoreSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
