/*
 * Cancel button of the logout confirmation. It dismisses the stored dialog and leaves the login
 * state, local data and the activity as they were.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 退出登录的取消：只关闭对话框。
 */
class LogoutCancelListener implements ConfirmDialog.ConfirmDialogListener {
    private final KYMoreSettingActivity activity;
    private final ConfirmDialog dialog;

    LogoutCancelListener(KYMoreSettingActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
    }
}
