/*
 * Share action for archive title bars. It takes a screenshot of the view with id ky_fragment_pager
 * in the given activity and opens the image share board with that picture. It uses the share
 * button drawable. The activity's current layout must contain the pager view, since performAction
 * looks it up by id at tap time.
 */
package com.elvitec.android.health.archive.bloodlipid;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.widget.ActionBar;
import com.umeng.socialize.media.UMImage;

/**
 * 档案页面(血脂、血压、血糖、睡眠、运动、体重各项)标题栏的分享：截取当前的日/周/月曲线页，以图片分享。
 */
public class BloodLipidPlusListener implements ActionBar.Action {
    private final Activity activity;

    public BloodLipidPlusListener(Activity activity, TextView plusView) {
        this.activity = activity;
    }

    @Override
    public int getDrawable() {
        return R.drawable.tab_btn_share_btn_selector;
    }

    @Override
    public void performAction(View view) {
        // Looked up on each tap, so the screenshot shows whichever day, week or month page is
        // visible at that moment.
        View pager = activity.findViewById(R.id.ky_fragment_pager);
        // The capture is wrapped as a UMImage and handed to ShareUtils together with a fixed code
        // string.
        ShareUtils.showImageShareBoard(activity, new UMImage(activity, ScreenshotUtils.captureView(pager)), "16");
    }
}
