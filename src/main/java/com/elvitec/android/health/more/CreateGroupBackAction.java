/*
 * The create-group back action finishes that activity.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 创建群组页面标题栏的返回：关闭页面。
 */
class CreateGroupBackAction extends ActionBar.ViewAction {
    private final KYCreateGroupActivity activity;

    CreateGroupBackAction(KYCreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
