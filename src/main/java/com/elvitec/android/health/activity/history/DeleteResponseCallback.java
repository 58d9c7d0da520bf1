/*
 * Handles the server reply to a delete request. A reply with code "200" removes the row from the
 * adapter, using the positions and item the confirm listener captured, and shows a success toast.
 * Any other code shows the server's description, an unparseable (null) reply shows a server-error
 * toast, and a failed request shows a network-error toast.
 */
package com.elvitec.android.health.activity.history;

import com.google.gson.Gson;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class DeleteResponseCallback extends StringCallback {

        final DeleteConfirmListener confirmListener;

        DeleteResponseCallback(DeleteConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
        }

        @Override
        public void onResponse(String response, int id) {
            // DeleteResponseType supplies the BaseEntity<Object> type, so only the code and
            // description matter here.
            BaseEntity<Object> entity = new Gson().fromJson(response, new DeleteResponseType(this).getType());
            if (entity == null) {
                ToastUtil.showToastResource(confirmListener.activity, R.string.default_toast_server_back_error);
                return;
            }
            if ("200".equals(entity.getCode())) {
                // The row is removed only after the server confirms, using positions recorded when
                // the dialog opened; the isLast flag is passed on to the adapter.
                BaseHistoryRecordsActivity.getHistoryAdapter(confirmListener.activity).removeChildItem(confirmListener.groupPosition, confirmListener.childPosition, confirmListener.isLast, confirmListener.item);
                ToastUtil.showToast(confirmListener.activity, "删除成功！");
            } else {
                ToastUtil.showToast(confirmListener.activity, entity.getDescription());
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showToastResource(confirmListener.activity, R.string.default_toast_net_request_failed);
        }
    }
