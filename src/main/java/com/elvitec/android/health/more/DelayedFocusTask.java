/*
 * This TimerTask focuses a given EditText and asks the input method to show the keyboard for it.
 * The view work is posted to the activity's UI thread.
 */
package com.elvitec.android.health.more;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * 个人信息修改页面：页面打开后输入框取得焦点并弹出输入法。
 */
class DelayedFocusTask extends TimerTask {
    private final Activity activity;
    private final EditText input;

    DelayedFocusTask(Activity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void run() {
        // A TimerTask run by a Timer runs off the main thread, and view calls need the UI thread,
        // so the work is posted with runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Focus is requested first so the field shown with showSoftInput already holds
                // focus.
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            }
        });
    }
}
