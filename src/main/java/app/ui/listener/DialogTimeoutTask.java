/*
 * Runs when the double-phone selection dialog times out. It logs, reports code 1 with the
 * activity's deviceName through notifyDeviceDoublePhone, and then finishes the activity.
 */
package app.ui.listener;

import com.altania.wear.NotifyActivity;

import log.Logger;

public class DialogTimeoutTask implements Runnable {

    public final NotifyActivity activity;

    /**
     * 构造器
     */
    public DialogTimeoutTask(NotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.info("NotifyActivity", "double phone dialog select timeout.");
        // The notification is sent before finish(), while the activity's deviceName is still
        // readable.
        activity.notifyDeviceDoublePhone(1, activity.deviceName);
        activity.finish();
    }
}
