/*
 * Confirming that the base-info wizard should be abandoned dismisses the dialog and sends the
 * wizard to step -1.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 放弃填写基本资料的确认：关闭对话框并离开向导(第 -1 步)。
 */
class ExitConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    private final KYMyBaseInfoActivity activity;
    private final ConfirmDialog dialog;

    ExitConfirmListener(KYMyBaseInfoActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
        // The step is set to -1 directly rather than decremented, so the wizard leaves from any
        // step.
        activity.step = -1;
        activity.showStep(activity.step, false);
    }
}
