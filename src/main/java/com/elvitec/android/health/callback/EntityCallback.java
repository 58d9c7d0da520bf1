/*
 * Turns a raw HTTP string response into a BaseEntity of the subclass's type argument with Gson and
 * then routes it. Code "200" goes to onSuccess, any other code shows the server's description as a
 * toast, and a body that cannot be parsed shows a generic server-error toast. A progress dialog is
 * shown in onBefore and dismissed in onAfter, and a network failure only shows a toast.
 */
package com.elvitec.android.health.callback;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 基础的request回调类。
 *
 */
public abstract class EntityCallback<T> extends StringCallback {

    /**
     * Used for the progress dialog and for every toast, so it has to stay usable for the whole
     * request.
     */
    private Context context;
    private Gson gson;

    public EntityCallback(final Context context, final Gson gson) {
            this.context = context;
            this.gson = gson;

    }

    @Override
    public void onResponse(String response, int id) {
        // Gson returns null for an empty body, and a body that cannot be parsed is treated the
        // same; that case shows the server-error toast instead of calling onSuccess.
        BaseEntity<T> entity;
        try {
            entity = gson.fromJson(response, entityType());
        } catch (JsonParseException e) {
            entity = null;
        }
        if (entity == null) {
            ToastUtil.showToastResource(context, R.string.default_toast_server_back_error);
        } else {
            // The code is compared as a string, so a null code falls to the else branch and the
            // description is toasted.
            if ("200".equals(entity.getCode())) {
                onSuccess(entity);
            } else {
                ToastUtil.showToast(context,entity.getDescription());
            }
        }
    }

    /**
     * Builds the Gson target type from the subclass's declared type argument, because T itself is
     * erased at run time. Example: for class LoginCallback extends EntityCallback<User>, the loop
     * stops at LoginCallback, its generic superclass is EntityCallback<User>, and the result is
     * BaseEntity<User>.
     */
    private Type entityType() {
        Class<?> c = getClass();
        // Walks up from the runtime class to the class that directly extends EntityCallback; for
        // an anonymous subclass the loop body never runs.
        while (c.getSuperclass() != EntityCallback.class) {
            c = c.getSuperclass();
        }
        Type superType = c.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            return TypeToken.getParameterized(BaseEntity.class, arg).getType();
        }
        // Reached when the subclass extends the raw type. T is then only a type variable, so Gson
        // cannot map the payload to a concrete class.
        return new TypeToken<BaseEntity<T>>() {
        }.getType();
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        DialogUtil.dismissProgressDialog();
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        DialogUtil.showProgressDialog(context, true, "提交中...");
    }

    /**
     * onSuccess is not called here; the exception is only printed and shown as a network-failure
     * toast.
     */
    @Override
    public void onError(Call call, Exception e,int id) {
        e.printStackTrace();
        ToastUtil.showToastResource(context, R.string.default_toast_net_request_failed);
    }

    /**
     * 服务端返回的code为"200"时回调。
     */
    protected abstract void onSuccess(BaseEntity<T> baseEntity);

}
