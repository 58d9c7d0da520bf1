/*
 * The feedback screen's send action checks the typed text. It then hands the user id, the text and
 * the device model to the activity's FeedBackTask through TaskRunner, and shows the action bar's
 * progress indicator.
 */
package com.elvitec.android.health.more;

import android.os.Build;
import android.view.View;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import app.fitness.TaskRunner;

/**
 * 意见反馈页面标题栏的发送：把输入的意见与机型提交给服务器。
 */
class FeedBackSendAction implements ActionBar.Action {
    private final KYFeedBackActivity activity;

    FeedBackSendAction(KYFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getDrawable() {
        // A value of 0 supplies no drawable resource id.
        return 0;
    }

    @Override
    public void performAction(View view) {
        String content = activity.feedbackInput.getText().toString().trim();
        // Blank or whitespace-only text shows a hint toast, and no request is made.
        if ("".equals(content)) {
            ToastUtil.showToastResource(activity, R.string.ky_str_more_feedback_empty_hint);
            return;
        }
        String userId = ((KYHealthApplication) activity.getApplication()).getLoginId();
        // The task receives its parameters in the order user id, feedback text, Build.MODEL.
        TaskRunner.execute(activity.new FeedBackTask(), new String[] { userId, content, Build.MODEL });
        // The progress indicator is turned on only after the task has been handed off.
        activity.actionBar.setProgressBarVisibility(true);
    }
}
