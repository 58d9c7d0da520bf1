/*
 * Closes the registration page when the action bar's back item is tapped, by finishing the
 * activity given at construction.
 */
package com.elvitec.android.health.login;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 注册页面标题栏的返回：关闭页面。
 */
class BackActionListener extends ActionBar.ViewAction {
    private final KYRegisterActivity activity;

    BackActionListener(KYRegisterActivity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
