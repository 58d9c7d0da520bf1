/*
 * Receives both push broadcasts and the app's own notification broadcasts, and acts on the action.
 * An opened push notification is routed by its JSON extra to a screen through LoginInterceptor. A
 * tap on an inspect reminder opens the message list, while its two buttons report state "10" or
 * "20" for the inspect project to the health API and cancel the reminder. bundleToString only
 * builds a log string of the extras. showOpenedNotification builds a two-button notification whose
 * tap sends NOTIFICATION_OPENED back to this receiver.
 */
package com.elvitec.android.health.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.CustomMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.BeOpenedHealthConsultantActivity;
import com.elvitec.android.health.activity.CHQActivity;
import com.elvitec.android.health.activity.GroupRankingActivity;
import com.elvitec.android.health.activity.HealthPlanDetail4JPushActivity;
import com.elvitec.android.health.activity.MainActivity;
import com.elvitec.android.health.activity.MyGroupActivity;
import com.elvitec.android.health.activity.MyMessageActivity;
import com.elvitec.android.health.activity.MyPointActivity;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.utils.HealthApiClient;
import com.elvitec.android.health.utils.LoginInterceptor;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;

import notify.channel.NotificationUtils;

import org.json.JSONException;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * These must match the action strings MyJPushReceiver puts on its notification intents.
     */
    private final String actionClickButton1 = "ACTION_CLICK_BUTTON_1";
    private final String actionClickButton2 = "ACTION_CLICK_BUTTON_2";
    private final String actionMessageClick = "ACTION_MESSAGE_CLICK";
    private NotificationManager notificationManager;

    public MyReceiver() {
    }

    /**
     * Renders each extra as "\nkey:…, value:…" for logging. The notification id is read as an int,
     * the connection flag as a boolean and any other key as a string. A JSON EXTRA is expanded to
     * one line per inner key.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA is logged and skipped, so it adds no line.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Logger.i("This message has no Extra data");
                    continue;
                }

                // If EXTRA is not a JSON object, the exception is ignored and that key adds
                // nothing further; the other keys are unaffected.
                try {
                    org.json.JSONObject json = new org.json.JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Each inner pair is printed under the outer key; for example, extra
                        // {"module":"plan"} gives "key:cn.jpush.android.EXTRA, value: [module -
                        // plan]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Intents without extras are ignored, so every branch below works on a non-null bundle.
        if (bundle == null) {
            return;
        }
        Logger.d("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Logger.d("[MyReceiver] 用户点击打开了通知:" + extras);

            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(extras);
                Bundle bundle1 = new Bundle();
                // A "url" key takes precedence over "module"; an extra with neither opens nothing.
                if (jsonObject.has("url")) {
                    bundle1.putString("url", jsonObject.getString("url"));
                    LoginInterceptor.navigate(context, WebViewActivity.class.getName(), bundle1);
                } else if (jsonObject.has("module")) {
                    // Each known module name maps to one screen, sometimes with a "position"
                    // extra; for example, "everyday" opens MainActivity with position 2, and
                    // "plan" opens it with position 1.
                    if ("everyday".equals(jsonObject.getString("module"))) {
                        bundle1.putInt("position", 2);
                        LoginInterceptor.navigate(context, MainActivity.class.getName(), bundle1);
                    } else if ("survey".equals(jsonObject.getString("module"))) {
                        LoginInterceptor.navigate(context, CHQActivity.class.getName(), null);
                    } else if ("point".equals(jsonObject.getString("module"))) {
                        LoginInterceptor.navigate(context, MyPointActivity.class.getName(), null);
                    } else if ("vip".equals(jsonObject.getString("module"))) {
                        LoginInterceptor.navigate(context, BeOpenedHealthConsultantActivity.class.getName(), null);
                    } else if ("group".equals(jsonObject.getString("module"))) {
                        LoginInterceptor.navigate(context, MyGroupActivity.class.getName(), null);
                    } else if ("groupHealthRank".equals(jsonObject.getString("module"))) {
                        // groupHealthRank needs "groupId", and the three sport ranks also need
                        // "date". If one is missing, getString throws JSONException, the catch
                        // below prints it, and nothing opens.
                        bundle1.putString("groupId", jsonObject.getString("groupId"));
                        LoginInterceptor.navigate(context, GroupRankingActivity.class.getName(), bundle1);
                    } else if ("groupSportDayRank".equals(jsonObject.getString("module"))) {
                        bundle1.putString("groupId", jsonObject.getString("groupId"));
                        bundle1.putString("positionDate", jsonObject.getString("date"));
                        // The day, week and month ranks open the same GroupRankingActivity. They
                        // differ only in position 1, 2 and 3, with the date passed as
                        // "positionDate".
                        bundle1.putInt("position", 1);
                        LoginInterceptor.navigate(context, GroupRankingActivity.class.getName(), bundle1);
                    } else if ("groupSportWeekRank".equals(jsonObject.getString("module"))) {
                        bundle1.putString("groupId", jsonObject.getString("groupId"));
                        bundle1.putString("positionDate", jsonObject.getString("date"));
                        bundle1.putInt("position", 2);
                        LoginInterceptor.navigate(context, GroupRankingActivity.class.getName(), bundle1);
                    } else if ("groupSportMonthRank".equals(jsonObject.getString("module"))) {
                        bundle1.putString("groupId", jsonObject.getString("groupId"));
                        bundle1.putString("positionDate", jsonObject.getString("date"));
                        bundle1.putInt("position", 3);
                        LoginInterceptor.navigate(context, GroupRankingActivity.class.getName(), bundle1);
                    } else if ("plan".equals(jsonObject.getString("module"))) {
                        bundle1.putInt("position", 1);
                        LoginInterceptor.navigate(context, MainActivity.class.getName(), bundle1);
                    } else if ("planDetail".equals(jsonObject.getString("module"))) {
                        bundle1.putString("planId", jsonObject.getString("planId"));
                        LoginInterceptor.navigate(context, HealthPlanDetail4JPushActivity.class.getName(), bundle1);
                    } else {
                        // Any other module falls back to the message list with an empty bundle.
                        LoginInterceptor.navigate(context, MyMessageActivity.class.getName(), bundle1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (actionMessageClick.equals(intent.getAction())) {
            Logger.d("[MyReceiver] 点击了通知栏的自定义消息");
            // A tap on the inspect reminder's body opens the message list; the serialized message
            // in the extras is not read here.
            LoginInterceptor.navigate(context, MyMessageActivity.class.getName(), null);
        } else if (actionClickButton1.equals(intent.getAction())) {
            Logger.d("[MyReceiver] 点击了通知栏的自定义消息的按钮1");
            // Button 1 ("已复查") sends state "10", and button 2 ("不再提醒") sends "20".
            reportInspectState(bundle, "10");
        } else if (actionClickButton2.equals(intent.getAction())) {
            Logger.d("[MyReceiver] 点击了通知栏的自定义消息的按钮2");
            reportInspectState(bundle, "20");
        } else {
            Logger.d("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 上报复查状态
     */
    private void reportInspectState(Bundle bundle, String state) {
        // Rebuilds the CustomMessage from the "msg" extra and cancels its notification. Only for
        // module "inspect" with a non-empty projectId does it submit projectId, userId, state and
        // noticeId to HealthApiClient. Any failure along the way, such as a missing "msg", a short
        // message id or non-string values, is caught and only printed.
        try {
            NotificationManager manager = NotificationUtils.getInstance(KYunHealthApplication.getInstance().getApplicationContext()).getNotificationManager();
            //获取自定义消息内容
            CustomMessage customMessage = JSON.parseObject(bundle.getString("msg"), CustomMessage.class);
            // The id is derived exactly as MyJPushReceiver derived it when posting (message id
            // from index 10), so this removes that reminder. The cancel happens before the extra
            // is checked, so even a non-inspect message loses its notification.
            manager.cancel(Integer.parseInt(customMessage.messageId.substring(10)));
            String extras = customMessage.extra;
            if (!TextUtils.isEmpty(extras)) {
                JSONObject jsonObject = JSON.parseObject(extras);
                if (jsonObject.containsKey("module")) {
                    String module = (String) jsonObject.get("module");
                    if (TextUtils.equals("inspect", module)) {
                        //获取项目标识
                        if (jsonObject.containsKey("projectId")) {
                            String projectId = (String) jsonObject.get("projectId");
                            //上报复查状态
                            if (!TextUtils.isEmpty(projectId)) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("projectId", projectId);
                                // The login id is read at click time, not when the message
                                // arrived.
                                hashMap.put("userId", KYunHealthApplication.getInstance().getLoginId());
                                hashMap.put("state", state);/*10：已复查，20：不再提醒*/
                                // A missing noticeId is put as null, which HashMap accepts.
                                hashMap.put("noticeId", (String) jsonObject.get("noticeId"));
                                // The response is not handled here.
                                HealthApiClient.getInstance().submitInspectState(hashMap, null);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义 Notification
     */
    private void showOpenedNotification(Context context, int notifyId, Bundle bundle) {

        //获取通知管理器对象
        notificationManager = NotificationUtils.getInstance(context).getNotificationManager();

        //点击通知时重新发给本接收器的“通知已打开”广播
        Intent intent = new Intent(context, MyReceiver.class);
        // Tapping this notification re-enters onReceive with the NOTIFICATION_OPENED action and
        // the given push extras, so the same module routing runs.
        intent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.putExtras(bundle);
        PendingIntent mainPendingIntent;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.S) {
            // This uses FLAG_MUTABLE, unlike the FLAG_IMMUTABLE in MyJPushReceiver; Android 12 and
            // later require one of the two.
            mainPendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            mainPendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        //获取通知标题
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Logger.d(" title : " + title);
        //获取消息内容
        String message = bundle.getString("cn.jpush.android.ALERT");
        //获取自定义消息附加内容
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        Logger.d("message : " + message);
        Logger.d("extras : " + extra);

        //按钮1：已复查
        Intent actionIntent1 = new Intent(context, MyReceiver.class);
        actionIntent1.setAction(actionClickButton1);
        // The buttons carry the whole push bundle nested under the "bundle" key, rather than
        // merged into the intent's extras.
        actionIntent1.putExtra("bundle", bundle);
        PendingIntent buttonPendingIntent1;
        if (sdkVersion >= Build.VERSION_CODES.S) {
            buttonPendingIntent1 = PendingIntent.getBroadcast(context, notifyId, actionIntent1, PendingIntent.FLAG_MUTABLE);
        } else {
            buttonPendingIntent1 = PendingIntent.getBroadcast(context, notifyId, actionIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        //按钮2：不再提醒
        Intent actionIntent2 = new Intent(context, MyReceiver.class);
        actionIntent2.setAction(actionClickButton2);
        actionIntent2.putExtra("bundle", bundle);
        PendingIntent buttonPendingIntent2;
        if (sdkVersion >= Build.VERSION_CODES.S) {
            buttonPendingIntent2 = PendingIntent.getBroadcast(context, notifyId, actionIntent2, PendingIntent.FLAG_MUTABLE);
        } else {
            buttonPendingIntent2 = PendingIntent.getBroadcast(context, notifyId, actionIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The setup matches MyJPushReceiver's inspect reminder plus an explicit timestamp; title
        // and text come from the push bundle's title and alert keys.
        Notification notification = new NotificationCompat.Builder(context, NotificationUtils.noticeChannelId)
                //设置状态栏通知小图标
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setLights(ContextCompat.getColor(context, R.color.login_btn_color_normal), 3000, 3000)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setTicker(message)
                .setContentText(message)
                .setContentIntent(mainPendingIntent)
                .addAction(0, "已复查", buttonPendingIntent1)
                .addAction(0, "不再提醒", buttonPendingIntent2)
                .build();
        // Posting again with the same notifyId replaces the earlier notification.
        notificationManager.notify(notifyId, notification);
    }
}
