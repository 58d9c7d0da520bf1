/*
 * Handles push callbacks. A custom message whose JSON extra has module "inspect" becomes a local
 * high-priority notification with two action buttons, and an arriving notification triggers an
 * unread-count refresh plus a local broadcast. The notification's tap and its buttons are
 * broadcasts to MyReceiver under the three action strings below. Each carries the whole
 * CustomMessage serialized as JSON under "msg", which MyReceiver parses back to report the choice
 * and cancel the notification. Because the notification id is derived from the message id, both
 * classes must derive it the same way.
 */
package com.elvitec.android.health.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.AppUtils2;
import com.orhanobut.logger.Logger;

import notify.channel.NotificationUtils;

/**
 * <pre>
 *     描述：JPush 自定义 BroadcastReceiver
 * </pre>
 */
public class MyJPushReceiver extends JPushMessageReceiver {


    private static final String TAG = "MyJPushReceiver";
    /**
     * These action strings must equal the ones in MyReceiver, whose onReceive dispatches on them.
     */
    private final String actionClickButton1 = "ACTION_CLICK_BUTTON_1";
    private final String actionClickButton2 = "ACTION_CLICK_BUTTON_2";
    private final String actionMessageClick = "ACTION_MESSAGE_CLICK";
    /**
     * Set afresh in showInspectNotification before notify is called.
     */
    private NotificationManager notificationManager;

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Logger.d("JPush onRegister:" + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        Logger.e("JPush onConnected:" + isConnected);
    }

    /**
     * 收到自定义消息时触发此回调。
     * 复查提醒（module 为 inspect）会显示为带按钮的通知。
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Logger.d("onMessage:自定义消息:" + customMessage.toString());
        String extra = customMessage.extra;
        try {
            // Empty or absent extras skip everything. Malformed JSON, a non-string module or an id
            // that cannot be parsed throws and is swallowed by the catch, so no notification
            // appears.
            if (!TextUtils.isEmpty(extra)) {
                JSONObject jsonObject = JSON.parseObject(extra);
                if (jsonObject.containsKey("module")) {
                    String module = (String) jsonObject.get("module");
                    if (TextUtils.equals("inspect", module)) {
                        // The id is the message id from its eleventh character on, parsed as an
                        // int; for example "1801439850912" gives substring "912" and id 912. A
                        // shorter id, or a remainder outside int range, throws.
                        showInspectNotification(context, Integer.parseInt(customMessage.messageId.substring(10)), customMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到通知时会回调此方法。
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Logger.d("onNotifyMessageArrived:通知消息" + notificationMessage.toString());
        // Reloads unread notices, then tells in-process listeners through LocalBroadcastManager
        // that the unread count may have changed; that broadcast never leaves the app.
        AppUtils2.loadUnreadNotice(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.elvitec.android.health.unreadCount"));
    }

    /**
     * 收到通知并打开时回调此方法。
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Logger.d("onNotifyMessageOpened:" + notificationMessage.toString());
    }

    /**
     * 应用内消息展示时回调此方法。
     */
    @Override
    public void onInAppMessageShow(Context context, NotificationMessage notificationMessage) {
        super.onInAppMessageShow(context, notificationMessage);
        Logger.e("onInAppMessageShow:" + notificationMessage.toString());
    }

    /**
     * 点击应用内消息时回调此方法。
     */
    @Override
    public void onInAppMessageClick(Context context, NotificationMessage notificationMessage) {
        super.onInAppMessageClick(context, notificationMessage);
        Logger.d("onInAppMessageClick:" + notificationMessage.toString());
    }

    /**
     * 收到通知并触发相应的 Action 时会回调此方法。
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // Only logs the action and its extra; no navigation happens here.
        Logger.d("JPush onMultiActionClicked:" + intent.getAction() + " "
                + intent.getStringExtra("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA"));

    }

    /**
     * Builds and shows the inspect reminder; notifyId serves both as the notification id and as
     * the request code of its three PendingIntents.
     */
    private void showInspectNotification(Context context, int notifyId, CustomMessage customMessage) {

        //获取通知管理器对象
        notificationManager = NotificationUtils.getInstance(context).getNotificationManager();

        //点击通知时发给 MyReceiver 的广播，携带原始消息
        Intent intent = new Intent(context, MyReceiver.class);
        // PendingIntents that share a request code are told apart by their intents' actions, so
        // giving each of the three its own action keeps them from replacing one another.
        intent.setAction(actionMessageClick);
        Bundle extras = new Bundle();
        // The full message is serialized so that MyReceiver.reportInspectState can recover its id
        // and extra from "msg".
        extras.putString("msg", JSON.toJSONString(customMessage));
        intent.putExtras(extras);
        PendingIntent mainPendingIntent;
        int sdkVersion = Build.VERSION.SDK_INT;
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // used there. Older versions use FLAG_UPDATE_CURRENT, so an existing intent with the same
        // code and action receives the new extras.
        if (sdkVersion >= Build.VERSION_CODES.S) {
            mainPendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            mainPendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        //获取消息标题
        String title = customMessage.title;
        Logger.d(" title : " + title);
        //获取消息内容
        String message = customMessage.message;
        //获取自定义消息附加内容
        String extra = customMessage.extra;
        Logger.d("message : " + customMessage);
        Logger.d("extras : " + extra);

        //按钮1：已复查
        Intent actionIntent1 = new Intent(context, MyReceiver.class);
        // The button intents reuse the same extras Bundle; putExtras copies its entries, so all
        // three intents carry the same "msg".
        actionIntent1.setAction(actionClickButton1);
        actionIntent1.putExtras(extras);
        PendingIntent buttonPendingIntent1;
        if (sdkVersion >= Build.VERSION_CODES.S) {
            buttonPendingIntent1 = PendingIntent.getBroadcast(context, notifyId, actionIntent1, PendingIntent.FLAG_IMMUTABLE);
        } else {
            buttonPendingIntent1 = PendingIntent.getBroadcast(context, notifyId, actionIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        //按钮2：不再提醒
        Intent actionIntent2 = new Intent(context, MyReceiver.class);
        actionIntent2.setAction(actionClickButton2);
        actionIntent2.putExtras(extras);
        PendingIntent buttonPendingIntent2;
        if (sdkVersion >= Build.VERSION_CODES.S) {
            buttonPendingIntent2 = PendingIntent.getBroadcast(context, notifyId, actionIntent2, PendingIntent.FLAG_IMMUTABLE);
        } else {
            buttonPendingIntent2 = PendingIntent.getBroadcast(context, notifyId, actionIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The channel id comes from NotificationUtils. High priority, public visibility and all
        // defaults give sound, vibration and lights and show the full content on the lock screen,
        // and auto-cancel removes the notification once its body is tapped.
        Notification notification = new NotificationCompat.Builder(context, NotificationUtils.noticeChannelId)
                //设置状态栏通知小图标
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLights(ContextCompat.getColor(context, R.color.login_btn_color_normal), 3000, 3000)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setTicker(message)
                .setContentText(message)
                .setContentIntent(mainPendingIntent)
                .addAction(0, "已复查", buttonPendingIntent1)
                .addAction(0, "不再提醒", buttonPendingIntent2)
                .build();
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(notifyId, notification);
    }

}
