/*
 * Close button of the alarm reminder dialog: it only finishes the AlarmMessage activity that owns
 * the dialog.
 */
package com.elvitec.android.health.more.alarm;

import android.content.DialogInterface;

/**
 * 闹钟提醒对话框的“关闭”：关闭页面，页面销毁时停止铃声。
 */
class AlarmDialogListener implements DialogInterface.OnClickListener {
    private final AlarmMessage activity;

    AlarmDialogListener(AlarmMessage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
