/*
 * The family-care share action shows the share icon. A tap opens the web share board with the
 * activity's title, its message and the web view's current URL.
 */
package com.elvitec.android.health.more;

import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.widget.ActionBar;

/**
 * 家庭关怀页面标题栏的分享：分享当前网页。
 */
class FamilyCarePlusAction implements ActionBar.Action {
    private final KYFamilyCareActivity activity;

    FamilyCarePlusAction(KYFamilyCareActivity activity, TextView plusView) {
        this.activity = activity;
    }

    @Override
    public int getDrawable() {
        return R.drawable.tab_btn_share_btn_selector;
    }

    @Override
    public void performAction(View view) {
        // The title, message and URL are read at tap time. The last argument "0" is passed as is.
        ShareUtils.showWebShareBoardWithLogo(activity, activity.pageTitle, activity.pageMessage, activity.webView.getUrl(), "0");
    }
}
