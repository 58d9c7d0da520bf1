/*
 * Static helpers build pedometer settings with fixed reminder and vibration values and hand them
 * to the LsBleManager singleton, which reports the result to an OnSettingListener. Call, message
 * and event reminders pass the caller's listener through. The page sequence instead supplies its
 * own listener, which records succeeded MACs in a shared set that is checked before sending.
 */
package com.elvitec.android.health.calrovia;

import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PedometerPage;
import com.calrovia.ble.bean.constant.VibrationMode;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PedometerSettings {

    /**
     * Synchronized because it is read by callers of setPageSequence and written from the SDK's
     * success callback; nothing removes entries.
     */
    private static final Set<String> sentPageSequenceMacs = Collections.synchronizedSet(new HashSet<String>());

    public static void setCallRemind(String mac, boolean open, OnSettingListener listener) {
        PedometerCallReminderInfo info = new PedometerCallReminderInfo();
        info.setRemindType(1); //提醒类型
        info.setVibrationDelay(3); //振动延时 单位：秒
        info.setVibrationIntensity1(6); //振动强度
        info.setVibrationIntensity2(9); //振动强度(二级)
        info.setVibrationTime(8);
        info.setVibrationMode(VibrationMode.INTERMITTENT_VIBRATION2); //间歇性振动2
        // The open flag and listener pass straight through; the info object is built the same way
        // whether open is true or false.
        LsBleManager.getInstance().updatePedometerCallRemind(mac, open, info, listener);
    }

    public static void setMessageRemind(String mac, boolean open, MessageType type, OnSettingListener listener) {
        Logger.d("Message Remind >> " + open + "; msgType=" + type);
        LsBleManager.getInstance().updateMessageRemind(mac, open, type, listener);
    }

    public static void setEventReminder(String mac, PedometerEventReminder reminder, OnSettingListener listener) {
        // A null reminder returns before the manager is called, so the listener never hears back.
        if (null == reminder) {
            return;
        }
        // These setters change the caller's own reminder object, overwriting any content or
        // vibration values it already held.
        reminder.setReminderContent("闹钟");

        reminder.setVibrationMode(VibrationMode.INTERMITTENT_VIBRATION1);
        reminder.setVibrationIntensity1(8);
        reminder.setVibrationIntensity2(6);

        LsBleManager.getInstance().updatePedometerEventReminder(mac, reminder, listener);
    }

    public static void setPageSequence(String mac) {
        // Tracked per mac, so after one success that device does not get the sequence
        // again in this process.
        if (sentPageSequenceMacs.contains(mac)) {
            return;
        }

        List<PedometerPage> pageSequence = new ArrayList<>();

        pageSequence.add(PedometerPage.TIME);
        pageSequence.add(PedometerPage.BATTERY);
        pageSequence.add(PedometerPage.STEP);
        pageSequence.add(PedometerPage.DISTANCE);
        pageSequence.add(PedometerPage.CALORIE);
        pageSequence.add(PedometerPage.HEARTRATE);
        pageSequence.add(PedometerPage.RUNNING);
        LsBleManager.getInstance().updatePedometerPageSequence(mac, pageSequence, new OnSettingListener() {
            @Override
            public void onSuccess(String macAddress) {
                // Records the mac captured from the enclosing call rather than the macAddress the
                // callback reports.
                sentPageSequenceMacs.add(mac);
                Logger.d("B2手环电量界面设置成功");
            }

            @Override
            public void onFailure(int errorCode) {
                // Failure only logs, so the MAC stays out of the set and the next call sends
                // again.
                Logger.d("B2手环电量界面设置失败" + errorCode);
            }
        });
    }
}
