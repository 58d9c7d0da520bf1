/*
 * Receives the server's reply to a re-check submission made by ConfirmAction. On success it closes
 * the dialog, stores the submitted flag on the message at the captured position, shows a toast and
 * refreshes the list. On failure it only shows a toast.
 */
package com.elvitec.android.health.adapter;

import com.elvitec.android.health.utils.HealthApiClient;
import com.elvitec.android.health.utils.ToastUtil;

class SubmitCallback implements HealthApiClient.ResultCallback2 {
    final ConfirmAction action;

    SubmitCallback(ConfirmAction action) {
        this.action = action;
    }

    @Override  // com.elvitec.android.health.utils.HealthApiClient$ResultCallback2
    public void onSuccess(Object obj) {
        action.dialog.dismiss();
        action.adapter.getItem(action.position).getParams().setFlag(action.flag);
        ToastUtil.showToast(PushMessageAdapter.getContext(action.adapter).getApplicationContext(), "提交成功!");
        action.adapter.notifyDataSetChanged();
    }

    @Override  // com.elvitec.android.health.utils.HealthApiClient$ResultCallback2
    public void onFailure(Object obj) {
        // The dialog and the flag are left untouched so the user can press confirm again.
        ToastUtil.showToast(PushMessageAdapter.getContext(action.adapter).getApplicationContext(), "提交失败,请重试!");
    }
}
