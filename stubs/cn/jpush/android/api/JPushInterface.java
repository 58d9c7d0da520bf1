// Stand-in for the JPush SDK (cn.jpush.android, not on Maven Central as used here). Push is a service
// that is not rebuilt: setup succeeds quietly and no registration id is issued; the notification
// settings checks use the phone's own notification state.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class JPushInterface {
    private static boolean pushStopped;
    private static final java.util.Map<Integer, Object> notificationBuilders = new java.util.HashMap<>();

    public static void setDebugMode(boolean debug) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void requestPermission(Context context) {
    }

    public static void requestRequiredPermission(Context context) {
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        notificationBuilders.put(0, builder);
    }

    public static void setPushNotificationBuilder(Integer id, MultiActionsNotificationBuilder builder) {
        notificationBuilders.put(id, builder);
    }
}
