/*
 * Main-looper Handler that passes the step count carried by a message with what == 1 to the run
 * detail activity's updateSteps, as a string. Messages with any other what code are ignored.
 */
package com.elvitec.android.health.home.detail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 计步服务广播的实时步数(what 1，obj 为步数)：更新运动详情的步数、完成度、距离与消耗。
 */
class StepHandler extends Handler {
    private final KYRunEnterActivity activity;

    StepHandler(KYRunEnterActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // String.valueOf turns a null obj into the text "null" instead of throwing.
            activity.updateSteps(String.valueOf(msg.obj));
        }
    }
}
