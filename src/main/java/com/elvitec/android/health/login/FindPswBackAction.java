/*
 * Closes the find password page when the action bar's back item is tapped, by finishing the
 * activity given at construction.
 */
package com.elvitec.android.health.login;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 找回密码页面标题栏的返回：关闭页面。
 */
class FindPswBackAction extends ActionBar.ViewAction {
    private final KYFindPswActivity activity;

    FindPswBackAction(KYFindPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
