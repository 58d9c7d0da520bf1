/*
 * Meant to be scheduled on a timer after the create-group screen opens, this task asks the input
 * method to show the keyboard for groupNameEdit.
 */
package com.elvitec.android.health.more;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 创建群组页面：页面打开后弹出输入法。
 */
class CreateGroupDelayTask extends TimerTask {
    private final KYCreateGroupActivity activity;

    CreateGroupDelayTask(KYCreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When scheduled on a java.util.Timer, this runs on the timer's thread, not the UI thread.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.groupNameEdit, 0);
    }
}
