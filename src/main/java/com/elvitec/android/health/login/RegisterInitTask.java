/*
 * Opens the soft keyboard on the registration page's password field when a Timer fires.
 * passwordEdit must already be assigned on the activity by then.
 */
package com.elvitec.android.health.login;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 页面打开片刻后弹出键盘，输入密码。
 */
class RegisterInitTask extends TimerTask {
    private final KYRegisterActivity activity;

    RegisterInitTask(KYRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.passwordEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.passwordEdit, 0);
    }
}
