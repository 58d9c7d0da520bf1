package com.elvitec.android.health.home.detail;

import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.widget.ActionBar;
import com.umeng.socialize.media.UMImage;

/**
 * 血压录入页面标题栏的分享：截取当前页面，以图片分享。
 */
class BloodPressPlusListener implements ActionBar.Action {
    private final KYBloodPressEnterActivity activity;

    BloodPressPlusListener(KYBloodPressEnterActivity activity, TextView plusView) {
        this.activity = activity;
    }

    @Override
    public int getDrawable() {
        return R.drawable.tab_btn_share_btn_selector;
    }

    @Override
    public void performAction(View view) {
        View content = activity.findViewById(android.R.id.content);
        ShareUtils.showImageShareBoard(activity, new UMImage(activity, ScreenshotUtils.captureView(content)), "16");
    }
}
