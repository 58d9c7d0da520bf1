/*
 * Confirm button of the switch-account dialog. It clears local data first when built with that
 * flag, shows a progress dialog, then starts one of two login tasks using credentials stored on
 * the activity.
 */
package com.elvitec.android.health.more;

import android.text.TextUtils;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

import app.fitness.TaskRunner;

/**
 * 切换账号的确认：需要时先清除本地数据，再用所选账号重新登录(有登录名的用 token，第三方账号用 uid)。
 */
class SwitchAccountConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    private final KYAccountManageActivity activity;
    private final boolean clearLocalData;
    private final ConfirmDialog dialog;

    SwitchAccountConfirmListener(KYAccountManageActivity activity, boolean clearLocalData, ConfirmDialog dialog) {
        this.activity = activity;
        this.clearLocalData = clearLocalData;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
        // Runs before the login task starts, so the new session begins after the old data is
        // cleared.
        if (clearLocalData) {
            activity.logoutAndClear();
        }
        DialogUtil.showProgressDialogById(activity, false, R.string.ky_str_login_login_progress);
        // Example: a stored userName logs in with the password only, while an empty userName sends
        // the password and uid to the third-party task.
        if (!TextUtils.isEmpty(activity.userName)) {
            // Stored in the activity's loginTask field; the third-party task is not kept.
            activity.loginTask = activity.new LoginTask();
            TaskRunner.execute(activity.loginTask, new String[] { activity.password });
        } else {
            TaskRunner.execute(activity.new OpenConnectLoginTask(), new String[] { activity.password, activity.uid });
        }
    }
}
