/*
 * Meant to be scheduled on a timer after the feedback screen opens, this task asks the input
 * method to show the keyboard for feedbackInput.
 */
package com.elvitec.android.health.more;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 意见反馈页面：页面打开后弹出输入法。
 */
class FeedBackDelayTask extends TimerTask {
    private final KYFeedBackActivity activity;

    FeedBackDelayTask(KYFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.feedbackInput, 0);
    }
}
