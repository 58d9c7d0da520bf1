/*
 * Opens the soft keyboard on the captcha page's mobile number field when a Timer fires. It reads
 * the field from the activity, so mobileEdit must already be assigned before the task runs.
 */
package com.elvitec.android.health.login;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 页面打开片刻后弹出键盘，输入手机号。
 */
class CaptchaInitTask extends TimerTask {
    private final KYRegisterCaptchaActivity activity;

    CaptchaInitTask(KYRegisterCaptchaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.mobileEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.mobileEdit, 0);
    }
}
