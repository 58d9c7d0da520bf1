/*
 * The cancel button of the leave-base-info confirmation only dismisses the stored dialog, so the
 * wizard stays on its current step.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 放弃填写基本资料的取消：只关闭对话框。
 */
class ExitCancelListener implements ConfirmDialog.ConfirmDialogListener {
    private final KYMyBaseInfoActivity activity;
    private final ConfirmDialog dialog;

    ExitCancelListener(KYMyBaseInfoActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
    }
}
