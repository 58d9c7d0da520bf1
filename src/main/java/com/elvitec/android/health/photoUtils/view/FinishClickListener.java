/*
 * Copies the selected PhotoItems into an ArrayList, in the map's iteration order, and sends them
 * to a new KYReportUploadActivity. It then finishes any earlier upload page, the album chooser and
 * this page.
 */
package com.elvitec.android.health.photoUtils.view;

import android.content.Intent;
import android.view.View;

import com.elvitec.android.health.more.KYReportUploadActivity;
import com.elvitec.android.health.photoUtils.item.PhotoItem;

import java.util.ArrayList;

/**
 * 选择完成：把选中的图片交给上传体检报告页面，关闭选择页面
 */
class FinishClickListener implements View.OnClickListener {
    private final ImageChooseActivity activity;

    FinishClickListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, KYReportUploadActivity.class);
        intent.putExtra("image_list", new ArrayList<PhotoItem>(activity.selectedImages.values()));
        activity.startActivity(intent);
        // startActivity is asynchronous, so the new upload page is not yet created when these
        // finish calls run.
        if (KYReportUploadActivity.instance != null) {
            KYReportUploadActivity.instance.finish();
        }
        if (ImageBucketChooseActivity.instance != null) {
            ImageBucketChooseActivity.instance.finish();
        }
        activity.finish();
    }
}
