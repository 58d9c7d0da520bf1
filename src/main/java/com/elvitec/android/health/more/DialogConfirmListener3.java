/*
 * The "look again" button of the everyday-item confirmation only dismisses the stored dialog, so
 * settingFlags and the buttons keep their state.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 每一天设置中不再显示某项的"再看看"：只关闭对话框，设置不变。
 */
class DialogConfirmListener3 implements ConfirmDialog.ConfirmDialogListener {
    private final KYMoreEverydaySettingActivity activity;
    private final ConfirmDialog dialog;

    DialogConfirmListener3(KYMoreEverydaySettingActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
    }
}
