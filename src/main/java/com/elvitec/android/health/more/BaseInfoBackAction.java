/*
 * A back tap in the base-info wizard moves one step backwards. The step may reach -1, which
 * showStep treats as leaving.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 基本资料向导标题栏的返回：回到上一步；第一步时返回(第 -1 步)离开页面。
 */
class BaseInfoBackAction extends ActionBar.ViewAction {
    private final KYMyBaseInfoActivity activity;

    BaseInfoBackAction(KYMyBaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        // The step and direction are updated before showStep, because the call passes these
        // fields. Example: on step 0 a tap gives step -1 with forward false.
        activity.step--;
        activity.forward = false;
        activity.showStep(activity.step, activity.forward);
    }
}
