/*
 * Deletes the image currently shown in ImageZoomActivity, which it reaches through the dialog's
 * owner activity. The owner must be set before the dialog is shown, as ZoomPlusListener does.
 */
package com.elvitec.android.health.photoUtils.view;

import android.view.View;

/**
 * 删除确认框的确定：删除当前图片；删的是最后一张时关闭查看页面
 */
class DialogConfirmListener implements View.OnClickListener {
    private final ImageZoomActivity.DeleteConfirmDialog dialog;

    DialogConfirmListener(ImageZoomActivity.DeleteConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ImageZoomActivity activity = (ImageZoomActivity) dialog.getOwnerActivity();
        // When one image is left, the list is cleared and the page is closed instead of removing
        // the item from the pager.
        if (activity.images.size() == 1) {
            activity.clearImages();
            activity.finish();
        } else {
            activity.removeImage(activity.position);
            activity.pager.removeAllViews();
            activity.adapter.removeItem(activity.position);
            activity.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
