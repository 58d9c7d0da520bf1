/*
 * Gates navigation behind login by wrapping the target component name and its Bundle in a
 * LoginCarrier. The carrier is launched at once when the application holds a non-empty login id.
 * Otherwise it is attached as an extra to an intent that opens the login screen, after a toast. An
 * empty component name only shows a toast and navigates nowhere.
 */
package com.elvitec.android.health.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.activity.LoginActivity;

/**
 * 登录拦截器 - 过滤相关操作，判断当前是否能操作，然后跳转
 *
 */
public class LoginInterceptor {

    /**
     * Extra key under which the pending LoginCarrier rides on the login intent; the receiving
     * screen has to read it with this exact string.
     */
    public static final String INTERCEPTOR_INVOKER_KEY = "INTERCEPTOR_INVOKER";

    /**
     * Login state is judged solely by a non-empty login id held on the application instance.
     */
    private static boolean isLoggedIn() {
        return !TextUtils.isEmpty(KYunHealthApplication.getInstance().getLoginId());
    }

    /**
     * 执行跳转
     *
     * @param context             一个上下文
     * @param componentIdentifier 执行跳转的界面，可以 用xxx.XXX.class.getName() 获得
     * @param args                其他的参数
     */
    public static void navigate(Context context, String componentIdentifier, Bundle args) {
        // Passing a null intent makes navigateWithIntent fall back to a plain LoginActivity
        // intent.
        navigateWithIntent(context, componentIdentifier, args, null);
    }

    /**
     * 执行跳转
     *
     * @param context             一个上下文
     * @param componentIdentifier 执行跳转的界面，可以 用xxx.XXX.class.getName() 获得
     * @param args                其他的参数
     * @param intent              Intent
     */
    public static void navigateWithIntent(Context context, String componentIdentifier, Bundle args, Intent intent) {
        if (!TextUtils.isEmpty(componentIdentifier)) {
            LoginCarrier carrier = new LoginCarrier(componentIdentifier, args);
            if (isLoggedIn()) {
                // 能操作，执行跳转
                carrier.launch(context);
            } else {
                // 不能操作，应拦截，跳转至登录界面进行登录
                ToastUtil.showToast(context, "请登录后操作！");
                // A caller-supplied intent is used as is, so its own component decides which
                // screen receives the carrier.
                Intent loginIntent = (null == intent) ? new Intent(context, LoginActivity.class) : intent;
                startActivityWithCarrier(context, carrier, loginIntent);
            }
        } else {
            ToastUtil.showToast(context, "没有界面可以跳转！");
        }
    }

    /**
     * 携带LoginCarrier跳转到登录界面
     *
     * @param context 一个上下文
     * @param carrier 要携带的LoginCarrier
     * @param intent  Intent
     */
    private static void startActivityWithCarrier(Context context, LoginCarrier carrier, Intent intent) {
        intent.putExtra(INTERCEPTOR_INVOKER_KEY, carrier);
        // NEW_TASK lets startActivity run from a non-Activity context. CLEAR_TOP removes any
        // screens stacked above an existing instance of the target in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
