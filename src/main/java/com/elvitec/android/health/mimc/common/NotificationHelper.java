package com.elvitec.android.health.mimc.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.chatuidemo.controller.ChatController;
import com.elvitec.android.health.chatuidemo.model.ChatConfig;
import com.elvitec.android.health.mimc.bean.Msg;
import com.elvitec.android.health.mimc.db.MIMCContactsDao;
import com.orhanobut.logger.Logger;
import com.xiaomi.mimc.MIMCMessage;

import notify.channel.NotificationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Shows one rolling notification for single chats and one for groups. It counts messages and
 * distinct senders until reset is called.
 */
public class NotificationHelper {

    protected Context context;
    private static NotificationHelper instance;
    protected String packageName;
    /**
     * Both arrays must keep the same order: index 0 is text, 1 is picture, and 6 is the summary
     * template that showNotification fills in.
     */
    protected static final String[] englishMessages = {"sent a message", "sent a picture", "sent a voice", "sent location message",
            "sent a video", "sent a file", "%1 contacts sent %2 messages"};
    protected static final String[] chineseMessages = {"发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息", "发来一个视频", "发来一个文件", "%1个联系人发来%2条消息"};
    protected String[] messages;
    protected long lastRingTime;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    protected NotificationManager notificationManager = null;
    /**
     * Reusing one ID makes each new notification replace the previous one instead of stacking.
     */
    protected static int NOTIFY_ID = 0x155;
    /**
     * A separate ID, so group notifications never replace the single-chat one. cancelNotification
     * removes only the single-chat one.
     */
    protected static int NOTIFY_ID_GROUP = NOTIFY_ID + 24;

    /**
     * A set, so repeat messages from one account count once as a contact, while unreadCount counts
     * every message.
     */
    protected HashSet<String> senderAccounts = new HashSet<String>();
    protected int unreadCount = 0;

    public interface MessageCallback {
        /**
         * If returns null, then we will create a launch intent from packageManager
         */
        Intent getLaunchIntent(MIMCMessage msg);

        int getIconResId(MIMCMessage msg);

        /**
         * @return Title for notificaion bar, or null to keep the default one
         */
        String getTitle(MIMCMessage msg);

        int getBadgeCount(MIMCMessage msg);

        String getSubtitle(MIMCMessage msg);

        String formatSummary(MIMCMessage msg , int contactCount, int messageCount);
    }

    /**
     * After this, the next notification's summary counts from zero.
     */
    public void reset() {
        resetUnreadCount();
        cancelNotification();
    }

    void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    void resetUnreadCount() {
        unreadCount = 0;
        senderAccounts.clear();
        Logger.i(unreadCount + "-----" + senderAccounts.size());
    }

    public NotificationHelper() {
        // The newest object becomes the one getInstance returns.
        instance = this;
        init(KYunHealthApplication.getInstance());
    }

    public static NotificationHelper getInstance() {
        Logger.i("初始化");
        // When no object exists yet, the constructor creates one and stores it as the shared
        // instance.
        if (instance == null) {
            return new NotificationHelper();
        }
        return instance;
    }

    public NotificationHelper init(Context context) {
        this.context = context;
        notificationManager = NotificationUtils.getInstance(context).getNotificationManager();
        packageName = this.context.getApplicationInfo().packageName;

        // Only the exact language code "zh" selects Chinese text. Every other locale gets English.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            messages = chineseMessages;
        } else {
            messages = englishMessages;
        }
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        return this;
    }

    /**
     * 批量消息
     */
    public synchronized void notifyBatch(List<MIMCMessage> messages, boolean isGroup) {
        // The list must not be empty, because both here and in notifyBatchInternal the last
        // element is read.
        notifyBatchInternal(messages, isGroup);
        // ring and vibrate
        playAlert(messages.get(messages.size() - 1));
    }

    /**
     * 单条消息
     */
    public synchronized void notifyMessage(MIMCMessage message, boolean isGroup) {
        notifySingle(message, isGroup);
        // ring and vibrate
        playAlert(message);
    }

    protected void notifySingle(MIMCMessage message, boolean isGroup) {
        showNotification(message, isGroup, true);
    }

    protected void showNotification(MIMCMessage message, boolean isGroup, boolean isSingle) {
        String fromAccount = message.getFromAccount();
        try {
            String content = fromAccount + " ";
            String notifyTitle = content;
            try {
                // If the doctor name lookup throws, the title stays as the sender account.
                notifyTitle = KYunHealthApplication.getInstance().getDoctorName() + " ";
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(notifyTitle)) {
                notifyTitle = "我的医生 ";
            }
            // Only text and picture types add an action phrase. Other types keep the plain title.
            // A null bizType throws here, and the outer catch skips the notification.
            switch (message.getBizType()) {
                case MessageConstants.TYPE_TEXT:
                    notifyTitle += messages[0];
                    break;
                case MessageConstants.TYPE_PIC_FILE:
                    notifyTitle += messages[1];
                    break;
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,NotificationUtils.msgChannelId)
                    .setSmallIcon(R.drawable.icon_notification)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setWhen(System.currentTimeMillis()) //加时间
                    .setShowWhen(true)
                    .setLights(ContextCompat.getColor(context, R.color.login_btn_color_normal), 3 * 1000, 3 * 1000)
                    .setAutoCancel(true);

            Intent intent = null;
            if (callback != null) {
                intent = callback.getLaunchIntent(message);
            }
            if (intent == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }


            PendingIntent pendingIntent;
            // From Android 12 (S), a PendingIntent must state its mutability, so FLAG_MUTABLE is
            // passed there. Older versions use FLAG_UPDATE_CURRENT to replace the extras of the
            // earlier intent. Both branches use NOTIFY_ID as the request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(pendingIntent);

            // Batch calls pass isSingle false because notifyBatchInternal already counted each
            // message. Counting here as well would add the last one twice. Group messages are
            // never counted.
            if (!isGroup && isSingle) {
                unreadCount++;
                senderAccounts.add(message.getFromAccount());
                String orgId = "";
                try {
                    // If the payload cannot be parsed, orgId stays empty and the unread count is
                    // still updated.
                    orgId = JSON.parseObject(new String(message.getPayload()), Msg.class).getOrgId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new MIMCContactsDao(context).updateUnreadCount(message.getFromAccount(), orgId, false);
            }

            int contacts = senderAccounts.size();
            // For example, 5 messages from 2 accounts gives "2 contacts sent 5 messages".
            String summary = messages[6].replaceFirst("%1", Integer.toString(contacts)).replaceFirst("%2", Integer.toString(unreadCount));
            String appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            if (callback != null) {
                // A non-null callback title replaces the composed title entirely.
                String customTitle = callback.getTitle(message);
                if (customTitle != null) {
                    notifyTitle = customTitle;
                }
            }
            builder.setContentTitle(appName)
                    .setTicker(notifyTitle)
                    .setContentText(summary)
                    .setNumber(unreadCount);

            Notification notification = builder.build();

            // Below Android 7 (N), the message count is also set through a device-specific field
            // when the platform has one. Where it does not, the reflection fails and is only
            // logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                try {
                    Field field = notification.getClass().getDeclaredField("extraNotification");
                    Object extraNotification = field.get(notification);
                    Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                    method.invoke(extraNotification, unreadCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // isGroup picks which of the two notification slots is replaced.
            if (isGroup) {
                notificationManager.notify(NOTIFY_ID_GROUP, notification);
            } else {
                notificationManager.notify(NOTIFY_ID, notification);
            }
        } catch (Exception e) {
            // Any failure above is only logged. No notification is shown, and counters already
            // incremented keep their values.
            e.printStackTrace();
        }

    }

    /**
     * Counts every message of a single-chat batch, then shows one notification for the last
     * message.
     */
    protected void notifyBatchInternal(List<MIMCMessage> messages, boolean isGroup) {
        for (MIMCMessage message : messages) {
            if (!isGroup) {
                unreadCount++;
                senderAccounts.add(message.getFromAccount());
                String orgId = "";
                try {
                    orgId = JSON.parseObject(new String(message.getPayload()), Msg.class).getOrgId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new MIMCContactsDao(context).updateUnreadCount(message.getFromAccount(), orgId, false);
            }
        }
        showNotification(messages.get(messages.size() - 1), isGroup, false);
    }

    protected MessageCallback callback;

    /**
     * set hook
     */
    public NotificationHelper setCallback(MessageCallback notifyBuilder) {
        this.callback = notifyBuilder;
        return instance;
    }

    Ringtone ringtone = null;

    /**
     * Skipped when notifications are off in the chat config, or when less than 1000 ms have passed
     * since the previous alert.
     */
    public void playAlert(MIMCMessage message) {
        ChatConfig config = ChatController.getInstance().getChatConfig();
        if (!config.isNotifyEnabled()) {
            //app disable notification
            return;
        }
        if (System.currentTimeMillis() - lastRingTime < 1000) {
            //ignore notification in 1s
            return;
        }
        try {
            // Stamped before the silent-mode check, so a call made in silent mode still blocks
            // alerts for the next second.
            lastRingTime = System.currentTimeMillis();
            //handling system settings
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                Logger.i("in slient mode now");
                return;
            }

            if (config.isVibrateEnabled()) {
                // Starts at once, vibrates 180 ms, pauses 80 ms, then vibrates 120 ms. The -1
                // plays the pattern once without repeating.
                long[] pattern = new long[]{0, 180, 80, 120};
                vibrator.vibrate(pattern, -1);
            }

            // play ringtone
            if (config.isSoundEnabled()) {
                // The ringtone is created once and reused. If the default notification sound
                // cannot be found, nothing plays and the next alert tries again.
                if (ringtone == null) {
                    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(context, notificationUri);
                    if (ringtone == null) {
                        Logger.d("cant find ringtone at:" + notificationUri.getPath());
                        return;
                    }
                }

                // A ringtone that is still playing is not restarted.
                if (!ringtone.isPlaying()) {
                    String vendor = Build.MANUFACTURER;

                    ringtone.play();
                    // 三星机型上3秒后停止铃声
                    if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                        // Stops the ringtone after 3000 ms on a separate thread, so the caller is
                        // not blocked. A sound that has already finished is left alone.
                        Thread ampThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(3000);
                                    if (ringtone.isPlaying()) {
                                        ringtone.stop();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        };
                        ampThread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
