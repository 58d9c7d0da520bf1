/*
 * Handles the confirm button of the delete dialog. It closes the dialog, then posts a delete
 * request to the activity's URL for the item if the network is available, or shows a
 * connection-failure toast otherwise. The captured item and list positions are kept so
 * DeleteResponseCallback can remove the matching row.
 */
package com.elvitec.android.health.activity.history;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

class DeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener {
        final BaseHistoryRecordsActivity activity;

        /**
         * Typed as Object because the activity reference is raw, so getDeleteUrl accepts any item.
         */
        final Object item;

        final int groupPosition;

        final int childPosition;

        final boolean isLast;

        DeleteConfirmListener(BaseHistoryRecordsActivity activity, Object item, int groupPosition, int childPosition, boolean isLast) {
            this.activity = activity;
            this.item = item;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.isLast = isLast;
        }

        @Override
        public void onClick(ConfirmDialog dialog) {
            // The dialog closes first, so it is gone whether the request is sent or not.
            BaseHistoryRecordsActivity.getConfirmDialog(activity).dismiss();
            // With no network nothing is sent, and the row stays in the list.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                HttpRequestFactory.postApiRequest(activity.getDeleteUrl(item)
                ).build().execute(new DeleteResponseCallback(this));
            } else {
                ToastUtil.showToastResource(activity, R.string.connect_failuer_toast);
            }
        }
    }
