/*
 * The change-password back action finishes that activity.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 修改密码页面标题栏的返回：关闭页面。
 */
class EditPswBackAction extends ActionBar.ViewAction {
    private final KYEditPswActivity activity;

    EditPswBackAction(KYEditPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
