/*
 * Meant to be scheduled on a timer after the change-password screen opens, this task asks the
 * input method to show the keyboard for oldPasswordEdit.
 */
package com.elvitec.android.health.more;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 修改密码页面：页面打开后弹出输入法。
 */
class EditPswDelayTask extends TimerTask {
    private final KYEditPswActivity activity;

    EditPswDelayTask(KYEditPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.oldPasswordEdit, 0);
    }
}
