/*
 * Handles the reply to a recipe cancel-collect request, reaching the fragment and row position
 * through the listener that sent it. A successful reply removes that row from the adapter and
 * shows the empty view if it was the last row. Network errors, null parses and non-"200" codes
 * only show a toast, and the last of these also logs the row.
 */
package com.elvitec.android.health.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class RecipeDeleteCallback extends StringCallback {

    final RecipeDeleteConfirmListener listener;

    RecipeDeleteCallback(RecipeDeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        ToastUtil.showToastResource(listener.fragment.getActivity(), R.string.default_toast_net_request_failed);
    }

    @Override
    public void onResponse(String responseBody, int id) {
        // 做json转换
        BaseEntity<Object> baseEntity = new Gson().fromJson(
                responseBody, new DeleteResultTypeToken(this).getType());
        // Gson returns null for an empty body, and that case is reported as a server error.
        if (baseEntity == null) {
            ToastUtil.showToastResource(listener.fragment.getActivity(), R.string.default_toast_server_back_error);
        } else if ("200".equals(baseEntity.getCode())) {
            ToastUtil.showToast(listener.fragment.getActivity(), "删除成功!");
            // Checked before removal: a count of 1 means this delete leaves the list empty.
            if (listener.fragment.getAdapter().getCount() == 1) {
                listener.fragment.getRefreshLayout().setVisibility(View.GONE);
                listener.fragment.getEmptyView().setVisibility(View.VISIBLE);
            }
            listener.fragment.getAdapter().removeRecipe(listener.position);
        } else {
            String description = baseEntity.getDescription();
            // Logs the server's description together with the id and name of the recipe that
            // stayed in the list.
            Logger.e(" 失败" + description + listener.fragment.recipes.get(listener.position).getId() + listener.fragment.recipes.get(listener.position).getName());

            ToastUtil.showToast(listener.fragment.getActivity(), "删除失败!");
        }
    }

}
