/*
 * Supplies the delete icon for the title bar. When tapped, it opens a DeleteConfirmDialog that
 * acts on the image at the activity's current position.
 */
package com.elvitec.android.health.photoUtils.view;

import android.view.View;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

/**
 * 查看图片页面标题栏的删除：确认后删除当前图片
 */
class ZoomPlusListener implements ActionBar.Action {
    private final ImageZoomActivity activity;

    ZoomPlusListener(ImageZoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getDrawable() {
        return R.drawable.button_selector_delete_picture;
    }

    @Override
    public void performAction(View view) {
        ImageZoomActivity.DeleteConfirmDialog dialog = activity.new DeleteConfirmDialog(activity, R.style.Prompt_dialog);
        // DialogConfirmListener finds the activity through getOwnerActivity, so the owner must be
        // set before the dialog is used.
        dialog.setOwnerActivity(activity);
        dialog.show();
    }
}
