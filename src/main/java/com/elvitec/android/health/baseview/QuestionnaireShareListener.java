package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.widget.ActionBar;

/**
 * 问卷页面标题栏的分享：分享问卷的地址。
 */
class QuestionnaireShareListener implements ActionBar.Action {
    private final Activity activity;
    private final String sharedUrl;

    QuestionnaireShareListener(Activity activity, TextView plusView, String sharedUrl) {
        this.activity = activity;
        this.sharedUrl = sharedUrl;
    }

    @Override
    public int getDrawable() {
        return R.drawable.tab_btn_share_btn_selector;
    }

    @Override
    public void performAction(View view) {
        ShareUtils.showWebShareBoardWithLogo(activity, String.valueOf(activity.getTitle()),
                activity.getString(R.string.app_name), sharedUrl, "0");
    }
}
