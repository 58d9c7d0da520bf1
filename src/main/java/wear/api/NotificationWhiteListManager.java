package wear.api;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.utils.DeviceMapManager;
import com.altania.tdservicesmgr.BroadcastManagerUtil;

import app.base.ResultCallback2;
import device.manager.DeviceManager;

/**
 * The apps whose notifications go to the device (a JSON list kept in the settings), and the
 * notifications the app itself pushes: they go to WearService as a notification push.
 */
public class NotificationWhiteListManager {
    public static final String FILE = "AltaniaWearSp";

    public static final String KEY = "notificationWhiteList";

    public static NotificationWhiteListManager instance;

    public static synchronized NotificationWhiteListManager getInstance() {
        if (instance == null) {
            instance = new NotificationWhiteListManager();
        }
        return instance;
    }

    public void queryWhiteList(ResultCallback2 callback) {
        String list = DeviceMapManager.getStringValue(KEY, FILE, BaseApplication.appContext);
        callback.onResult(0, TextUtils.isEmpty(list) ? "[]" : list);
    }

    public void setWhiteList(String listJson, ResultCallback2 callback) {
        if (TextUtils.isEmpty(listJson)) {
            callback.onResult(2, "param invalid");
            return;
        }
        DeviceMapManager.putStringValue(KEY, listJson, FILE, BaseApplication.appContext);
        callback.onResult(0, "success");
    }

    /**
     * Pushes the notification (the extras WearService reads: type, title, text, pakagename) to the
     * connected device.
     */
    public void sendNotification(Bundle notification, ResultCallback2 callback) {
        if (DeviceManager.getInstance().getDeviceInfo() == null) {
            callback.onResult(1, "device not connected");
            return;
        }
        Intent intent = new Intent("com.altania.bone.ACTION_NOTIFICATION_PUSH");
        intent.putExtras(notification);
        BroadcastManagerUtil.getInstance(BaseApplication.appContext).sendBroadcast(intent);
        callback.onResult(0, "success");
    }
}
