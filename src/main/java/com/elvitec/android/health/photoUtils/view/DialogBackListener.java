/*
 * Dismisses the given dialog on click and does nothing else, so the image is kept.
 */
package com.elvitec.android.health.photoUtils.view;

import android.app.Dialog;
import android.view.View;

/**
 * 删除确认框的返回：关闭确认框
 */
class DialogBackListener implements View.OnClickListener {
    private final Dialog dialog;

    DialogBackListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
