/*
 * Handles the back key on the registration progress dialog by setting the activity's cancelled
 * flag and dismissing the dialog.
 */
package com.elvitec.android.health.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 注册进度框的返回键：取消这次注册(结果回来后不再处理)并关闭进度框。
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final KYRegisterActivity activity;

    DialogKeyListener(KYRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on key release makes one press act once, because each press delivers both a
        // down and an up event. Other keys are not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.cancelled = true;
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
