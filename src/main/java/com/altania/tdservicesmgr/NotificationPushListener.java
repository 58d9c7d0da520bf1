/*
 * Mirrors phone notifications to WearService as local broadcasts. Both listener callbacks go
 * through buildIntent, which drops null and self-posted notifications and sets the shared extras.
 * Each callback then adds its own extras and hands the intent to send. A posted notification
 * carries its title and text, each with a type code; a removal carries the package and channel id
 * instead.
 */
package com.altania.tdservicesmgr;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.altania.tdcommonmodel.application.BaseApplication;

import log.Logger;

/**
 * Reads the phone's notifications (once the user allows notification access) and hands each new
 * one, and each removal, to WearService, which pushes it to the device: title and text with
 * their types and the posting app's package ("pakagename", the key WearService reads).
 */
public class NotificationPushListener extends NotificationListenerService {
    private static final String TAG = "NotificationPushListener";

    /**
     * Value of the "type" extra on every forwarded intent.
     */
    public static final int TYPE_APP_MESSAGE = 1;

    /**
     * Type codes sent beside the title and the text, so the receiver can tell the two strings
     * apart.
     */
    public static final int TEXT_TYPE_TITLE = 1;

    public static final int TEXT_TYPE_CONTENT = 2;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Intent intent = buildIntent("com.altania.bone.ACTION_NOTIFICATION_PUSH", sbn);
        if (intent == null) {
            return;
        }
        // Missing extras, title or text become empty strings, so the receiver always finds both
        // string extras.
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        intent.putExtra("title_type", TEXT_TYPE_TITLE);
        intent.putExtra("title", title == null ? "" : title.toString());
        intent.putExtra("text_type", TEXT_TYPE_CONTENT);
        intent.putExtra("text", text == null ? "" : text.toString());
        send(intent);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Intent intent = buildIntent("com.altania.bone.ACTION_NOTIFICATION_DELETE", sbn);
        if (intent != null) {
            intent.putExtra("notify_pkg_name", sbn.getPackageName());
            intent.putExtra("notify_channel_id", sbn.getNotification().getChannelId());
            send(intent);
        }
    }

    /**
     * Returns null when there is nothing to forward. Both callers stop on null, so all filtering
     * lives here.
     */
    public final Intent buildIntent(String action, StatusBarNotification sbn) {
        // The app's own notifications are not mirrored.
        if (sbn == null || sbn.getNotification() == null || getPackageName().equals(sbn.getPackageName())) {
            return null;
        }
        Intent intent = new Intent(action);
        intent.putExtra("type", TYPE_APP_MESSAGE);
        intent.putExtra("pakagename", sbn.getPackageName());
        intent.putExtra("notify_key", sbn.getKey());
        intent.putExtra("notify_id", sbn.getId());
        return intent;
    }

    public final void send(Intent intent) {
        // The application context is used when it is set; otherwise the service itself serves as
        // the context. A null helper drops the intent without logging.
        BroadcastManagerUtil util = BroadcastManagerUtil.getInstance(BaseApplication.appContext == null ? this : BaseApplication.appContext);
        if (util != null) {
            util.sendBroadcast(intent);
            Logger.info(TAG, "notification forwarded ", intent.getAction());
        }
    }
}
