/*
 * Confirm button of the logout dialog. It runs the teardown steps in a fixed order and then sends
 * the user to the login screen.
 */
package com.elvitec.android.health.more;

import android.content.Intent;

import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 退出登录的确认：退出聊天服务器，清除本地数据与登录信息，关闭所有页面并打开登录页面。
 */
class LogoutConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    private final KYMoreSettingActivity activity;
    private final ConfirmDialog dialog;

    LogoutConfirmListener(KYMoreSettingActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
        // The chat-server logout is started before any local data or preferences are cleared.
        activity.app.logout(true, null);
        activity.clearLocalData();
        activity.app.clearPlanPreferences();
        activity.app.clearLogPreferences();
        HttpUtil.removePreference(activity.getApplicationContext(), "everyDay");
        // All open screens are finished before the login screen starts, so that screen ends up
        // alone. The current activity is finished last, after startActivity, which still uses it
        // as the context.
        ActivityCollector.getInstance().finishAllActivities();
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
