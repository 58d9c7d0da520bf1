/*
 * Marks the tapped album as selected in ImageBucketChooseActivity. It then opens
 * ImageChooseActivity with that album's images, its name and canAddImageSize.
 */
package com.elvitec.android.health.photoUtils.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/**
 * 点击相册：选中它并打开其中的图片
 */
class BucketItemClickListener implements AdapterView.OnItemClickListener {
    private final ImageBucketChooseActivity activity;

    BucketItemClickListener(ImageBucketChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectBucket(position);
        Intent intent = new Intent(activity, ImageChooseActivity.class);
        // The cast requires the bucket's list object to be serializable at runtime; the PhotoItem
        // elements themselves are.
        intent.putExtra("image_list", (Serializable) activity.buckets.get(position).imageList);
        intent.putExtra("buck_name", activity.buckets.get(position).bucketName);
        intent.putExtra("can_add_image_size", activity.canAddImageSize);
        activity.startActivity(intent);
    }
}
