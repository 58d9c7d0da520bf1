/*
 * On a dialog button click, dismisses the dialog and opens the system notification-listener
 * settings screen through the activity.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.Intent;

import com.altania.wear.MainActivity;

/**
 * 设置弹窗按钮点击事件监听器
 */
public class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public SettingsDialogClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null != dialog) {
            dialog.dismiss();
        }
        // Android's notification-listener settings action is passed as a raw action string.
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        activity.startActivity(intent);
    }
}
