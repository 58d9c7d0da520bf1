/*
 * Action-bar share action. It supplies the share-button drawable; on tap it captures the
 * activity's content view through ScreenshotUtils, wraps the capture in a UMImage and opens the
 * image share board for the same activity.
 */
package com.elvitec.android.health.home.detail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.widget.ActionBar;
import com.umeng.socialize.media.UMImage;

/**
 * 详情与录入页面(运动、睡眠、血压、血糖、体重、血脂)标题栏的分享：截取当前页面，以图片分享。
 */
class PlusClickListener implements ActionBar.Action {
    private final Activity activity;

    PlusClickListener(Activity activity, TextView plusView) {
        this.activity = activity;
    }

    @Override
    public int getDrawable() {
        return R.drawable.tab_btn_share_btn_selector;
    }

    @Override
    public void performAction(View view) {
        // android.R.id.content is the frame that holds the activity's own layout, so the capture
        // covers the page but not the status or navigation bars.
        View content = activity.findViewById(android.R.id.content);
        // The capture is taken at tap time, so the shared image shows the page exactly as it is
        // displayed at that moment.
        ShareUtils.showImageShareBoard(activity, new UMImage(activity, ScreenshotUtils.captureView(content)), "16");
    }
}
