/*
 * The cancel button of the delete-account confirmation only dismisses the stored dialog. The
 * activity and the passed-in dialog are not used.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 删除账号的取消：只关闭对话框。
 */
class DeleteAccountCancelListener implements ConfirmDialog.ConfirmDialogListener {
    private final KYAccountManageActivity activity;
    private final ConfirmDialog dialog;

    DeleteAccountCancelListener(KYAccountManageActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
    }
}
