/*
 * Handles a tap on an offline push notification. If the IM SDK reports the user logged out, it
 * relaunches SplashActivity with the payload attached and reports false to the callback. Otherwise
 * it parses the payload into an OfflineMessageBean, reports true, clears all notifications and,
 * for action 1 with a sender, opens a one-to-one or group chat through TUICore. The two entry
 * points differ only in their input: a whole Intent or a raw ext string.
 */
package com.elvitec.android.health.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.activity.SplashActivity;
import com.elvitec.android.health.trtc.offlinepush.HandleOfflinePushCallBack;
import com.elvitec.android.health.trtc.offlinepush.OfflineMessageBean;
import com.elvitec.android.health.trtc.offlinepush.OfflineMessageDispatcher;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.TUIBuild;

import java.util.Locale;

import androidx.annotation.RequiresApi;

/**
 * TUIKit用到的离线推送工具类
 * 用来处理离线推送的点击消息，拉起应用并根据扩展字段进行业务跳转
 */
public class OfflinePushHandler {
    public static final String TAG = "g0";

    /**
     * Despite its name, extras is an Intent whose extras are copied onto the launch Intent.
     */
    public static void handleOfflinePushIntent(Intent extras, HandleOfflinePushCallBack callBack) {
        Context context = KYunHealthApplication.getInstance().getApplicationContext();
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            // 未登录时先拉起应用
            Intent startAppIntent = new Intent(context, SplashActivity.class);
            if (extras != null) {
                startAppIntent.putExtras(extras);
            }
            // The launch uses the application context, and starting an activity from a
            // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startAppIntent);
            if (callBack != null) {
                callBack.onHandleOfflinePush(false);
            }
            return;
        }
        OfflineMessageBean offlineMessageBean = OfflineMessageDispatcher.parseOfflineMessage(extras);
        // If the payload cannot be parsed, the callback is never invoked and notifications are
        // left alone.
        if (offlineMessageBean != null) {
            if (callBack != null) {
                callBack.onHandleOfflinePush(true);
            }
            // 取消所有通知
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();

            }
            // Only action 1 navigates. With any other action, or an empty sender, the method
            // returns after the callback has already been told true.
            if (offlineMessageBean.action == 1) {
                // 跳转到聊天界面
                if (TextUtils.isEmpty(offlineMessageBean.sender)) {
                    return;
                }
                startChatActivity(offlineMessageBean.sender,  offlineMessageBean.nickname, offlineMessageBean.chatType);
            }
        }
    }

    /**
     * Same flow as handleOfflinePushIntent, but the payload is an ext string, forwarded as the
     * "ext" extra only when it is not empty.
     */
    public static void handleOfflinePushContent(String ext, HandleOfflinePushCallBack callBack) {
        Context context = KYunHealthApplication.getInstance().getApplicationContext();
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            // 未登录时先拉起应用
            Intent startAppIntent = new Intent(context, SplashActivity.class);
            if (!TextUtils.isEmpty(ext)) {
                startAppIntent.putExtra("ext", ext);
            }
            startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startAppIntent);
            if (callBack != null) {
                callBack.onHandleOfflinePush(false);
            }
            return;
        }
        OfflineMessageBean offlineMessageBean = OfflineMessageDispatcher.getOfflineMessageBeanFromContainer(ext);
        if (offlineMessageBean != null) {
            if (callBack != null) {
                callBack.onHandleOfflinePush(true);
            }
            // 取消所有通知
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();

            }
            if (offlineMessageBean.action == 1) {
                // 跳转到聊天界面
                if (TextUtils.isEmpty(offlineMessageBean.sender)) {
                    return;
                }
                startChatActivity(offlineMessageBean.sender,  offlineMessageBean.nickname, offlineMessageBean.chatType);
            }
        }
    }



    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean isChineseLocale(Context context) {
        Locale locale;
        // Reads the single legacy locale below Android N, and otherwise the first locale in the
        // preferred list.
        if (TUIBuild.getVersionInt() < Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().locale;
        } else {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
        String language = locale.getLanguage();
        String[] chineseLanguages = {"zh"};

        for (String chineseLanguage : chineseLanguages) {
            // Compares with endsWith on the language code, so "zh" matches. The array holds that
            // one entry.
            if (language.endsWith(chineseLanguage)) {
                return true;
            }
        }

        return false;
    }


    public static void startTuiActivity(String serviceName, Bundle bundle) {
        TUICore.startActivity(serviceName, bundle);
    }

    /**
     * Opens the chat with bundle keys chatId, chatName and chatType. A chatType other than C2C or
     * group opens nothing.
     */
    public static void startChatActivity(String sender, String nickname, int chatType) {
        Bundle bundle = new Bundle();
        bundle.putString("chatId", sender);
        bundle.putString("chatName", nickname);
        bundle.putInt("chatType", chatType);
        if (chatType == V2TIMConversation.V2TIM_C2C) {
            TUICore.startActivity("TUIC2CChatActivity", bundle);
        } else if (chatType == V2TIMConversation.V2TIM_GROUP) {
            TUICore.startActivity("TUIGroupChatActivity", bundle);
        }
    }
}
