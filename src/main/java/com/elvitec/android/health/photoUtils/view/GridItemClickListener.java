/*
 * Toggles the tapped PhotoItem's selected flag and keeps ImageChooseActivity.selectedImages, keyed
 * by imagePath, in step with it. It then updates the count on the finish button and redraws the
 * grid.
 */
package com.elvitec.android.health.photoUtils.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elvitec.android.health.photoUtils.item.PhotoItem;

/**
 * 点击图片：选中或取消选中，最多选 canAddImageSize 张
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    private final ImageChooseActivity activity;

    GridItemClickListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoItem item = activity.imageList.get(position);
        if (item.selected) {
            item.selected = false;
            activity.selectedImages.remove(item.imagePath);
        } else {
            // Only new selections are limited. With canAddImageSize 3 and three already chosen, a
            // fourth tap shows a toast and returns before the button or grid change. Deselecting
            // is always allowed.
            if (activity.selectedImages.size() >= activity.canAddImageSize) {
                Toast.makeText(activity, "最多选择" + activity.canAddImageSize + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            item.selected = true;
            activity.selectedImages.put(item.imagePath, item);
        }
        activity.finishButton.setText("确定" + "(" + activity.selectedImages.size() + ")");
        activity.adapter.notifyDataSetChanged();
    }
}
