/*
 * Sets up the app's notification channels on Android O and later whenever an instance is
 * constructed. The constructor stores itself in the static instance field. On API 26+ it then runs
 * removeLegacyChannels. On API 28+ that method first deletes the older message and notice channel
 * groups when no active notification uses their channel, and it then calls createChannels to build
 * one group holding a message channel and a notice channel. getNotificationManager fetches the
 * system NotificationManager once and caches it for every step, and getInstance constructs a new
 * object only while no instance is stored.
 */
package notify.channel;

import androidx.annotation.RequiresApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;


public class NotificationUtils extends ContextWrapper {

    public static String msgChannelId = "KY_CHANNEL_MSG";//新消息通知渠道
    public static String noticeChannelId = "KY_CHANNEL_NOTICE";//其他通知渠道
    public static String groupId = "KY_GROUP_NOTIFICATION";//渠道组id

    /**
     * Every constructor call overwrites this field, so the newest NotificationUtils replaces any
     * earlier one, and getInstance hands it back while it is non-null.
     */
    public static NotificationUtils instance;
    private NotificationManager manager;

    public NotificationUtils(Context context) {
        super(context);
        instance = this;
        // Channel setup runs only on API 26+, because NotificationChannel and channel groups do
        // not exist on earlier releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            removeLegacyChannels();//移除旧渠道
        }
    }

    public static NotificationUtils getInstance(Context context) {
        Logger.i("初始化NotificationUtils");
        // The log line is written on every call, even when the stored instance is returned, and a
        // null instance sends control through the constructor, which stores itself.
        return instance == null ? new NotificationUtils(context) : instance;
    }

    /**
     * 移除旧版渠道组并创建渠道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void removeLegacyChannels() {
        NotificationManager notificationManager = getNotificationManager();
        // getNotificationChannelGroup exists only from API 28, so on API 26–27 the legacy groups
        // are left in place and only the new channels are created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (notificationManager.getNotificationChannelGroup("GROUP_MSG_ID") != null) {
                deleteChannelGroupIfEmpty("CHANNEL_MSG_ID", "GROUP_MSG_ID");
            }
            if (notificationManager.getNotificationChannelGroup("GROUP_NOTICE_ID") != null) {
                deleteChannelGroupIfEmpty("CHANNEL_NOTICE_ID", "GROUP_NOTICE_ID");
            }
        }
        // This runs on every API 26+ construction, and creating a channel whose id already exists
        // updates it rather than adding a duplicate.
        createChannels();
    }

    /**
     * 创建渠道&分组
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannels() {//创建通知渠道
        Logger.i("createNotificationChannel");
        NotificationManager notificationManager = getNotificationManager();

        //渠道分组
        NotificationChannelGroup group = new NotificationChannelGroup(groupId, "通知");
        notificationManager.createNotificationChannelGroup(group);

        //通知渠道1
        NotificationChannel msgChannel = new NotificationChannel(msgChannelId, "新消息通知", NotificationManager.IMPORTANCE_HIGH);
        msgChannel.setDescription("收到新消息时使用的通知类别");
        msgChannel.enableLights(true);//开启指示灯
        // With private visibility the notification appears on the lock screen with its contents
        // hidden.
        msgChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        msgChannel.getAudioAttributes();
        msgChannel.setBypassDnd(true);
        msgChannel.setShowBadge(true);
        // Both channels join groupId, which was registered above before either channel was
        // created, so system settings list them together.
        msgChannel.setGroup(groupId);
        notificationManager.createNotificationChannel(msgChannel);

        NotificationChannel noticeChannel = new NotificationChannel(noticeChannelId, "其他通知", NotificationManager.IMPORTANCE_HIGH);
        noticeChannel.setDescription("每日学习计划等场景使用的通知类别");
        noticeChannel.setImportance(NotificationManager.IMPORTANCE_HIGH); //设置通知重要性
        noticeChannel.enableLights(true);//开启指示灯
        noticeChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        noticeChannel.getAudioAttributes();
        noticeChannel.setBypassDnd(true);
        noticeChannel.setShowBadge(true);
        noticeChannel.setGroup(groupId);
        notificationManager.createNotificationChannel(noticeChannel);
    }

    /**
     * 渠道没有通知时删除渠道组
     *
     * @param channelId 渠道id
     * @param groupId   渠道组id
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void deleteChannelGroupIfEmpty(String channelId, String groupId) {
        Logger.i("deleteChannel");

        NotificationManager notificationManager = getNotificationManager();
        //判断当前Active列表是否为空
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        if (activeNotifications.length == 0) {
            notificationManager.deleteNotificationChannelGroup(groupId);
        }
        //判断当前渠道是否有通知
        int numOfNotification = 0;
        for (StatusBarNotification notification : activeNotifications) {
            if (notification.getNotification() != null
                    && TextUtils.equals(channelId, notification.getNotification().getChannelId())) {
                numOfNotification++;
            }
        }
        if (numOfNotification == 0) {
            notificationManager.deleteNotificationChannelGroup(groupId);
            Logger.i("删除:deleteChannel");
        }
    }

    /**
     * The manager is looked up lazily on first use and cached in the field, and every channel
     * method goes through here.
     */
    public NotificationManager getNotificationManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }
}
