/*
 * Cancel button of the switch-account confirmation. It only dismisses the dialog it was built
 * with, leaving the current account and local data as they are.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 切换账号的取消：只关闭对话框。
 */
class SwitchAccountCancelListener implements ConfirmDialog.ConfirmDialogListener {
    private final KYAccountManageActivity activity;
    private final ConfirmDialog dialog;

    SwitchAccountCancelListener(KYAccountManageActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
    }
}
