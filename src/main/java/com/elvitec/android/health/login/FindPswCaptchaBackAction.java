/*
 * Closes the find password captcha page when the action bar's back item is tapped, by finishing
 * the activity given at construction.
 */
package com.elvitec.android.health.login;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 找回密码验证码页面标题栏的返回：关闭页面。
 */
class FindPswCaptchaBackAction extends ActionBar.ViewAction {
    private final KYFindPswCaptchaActivity activity;

    FindPswCaptchaBackAction(KYFindPswCaptchaActivity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
