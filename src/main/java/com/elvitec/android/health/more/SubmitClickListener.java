/*
 * Drives the base-info wizard from one button, using activity.step to choose between advancing and
 * submitting.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.DialogUtil;

import app.fitness.TaskRunner;

/**
 * 基本资料向导的"确定/完成"按钮：前三步进入下一步；最后一步保存所填资料并提交到服务器。
 */
class SubmitClickListener implements View.OnClickListener {
    private final KYMyBaseInfoActivity activity;

    SubmitClickListener(KYMyBaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Example: at step 2 the button advances; at step 3 or higher it submits.
        if (activity.step < 3) {
            activity.nextStep();
            return;
        }
        activity.saveInfo();
        // The button is disabled and a progress dialog is shown before the task starts, so a
        // second tap cannot start another submit.
        activity.submitButton.setClickable(false);
        DialogUtil.showProgressDialogById(activity, false, R.string.ky_str_login_login_progress);
        TaskRunner.execute(activity.new BasicInfoSubmitTask(), new String[] { activity.app.getLoginId() });
    }
}
