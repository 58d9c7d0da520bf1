/*
 * Turns feature switches on the connected wearable on and off, matches the device's replies by
 * service and command ID, and reports each outcome to a waiting callback. Four static callback
 * slots each hold at most one pending request. setDeviceSwitchEnable fills a slot, posts a
 * 20-second timeout to SwitchHandler and sends the command; the matching reply handler or the
 * timeout, whichever runs first, then empties the slot. initDeviceSp sends a device's stored
 * settings again, or writes and sends defaults on first run, and chains pairs of switches that
 * share a slot through sendAfterReply. A connection-state receiver records the current device, and
 * the query methods answer from stored values as JSON strings.
 */
package deviceswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.tlv.TlvParser;

import com.google.gson.Gson;
import com.altania.datatype.HeartZoneConf;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddeviceswitchmgr.datatype.ActivityReminder;
import com.altania.tdmgr.TdFontManager;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.ui.listener.ResponseCallback;

import device.eventreport.TdFitnessManager;
import device.eventreport.GeneralEventReportManager;

import fitness.tlv.FitnessTlvUtil;

import app.base.ResultCallback2;

import module.ModuleInterface;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.BelbeLorLiteCommandUtil;

import com.altania.tdcommonmodel.utils.permission.BonePermissions;

import com.altania.tdcommonmodel.utils.DeviceMapManager;

import device.manager.DeviceManager;

import log.Logger;

import bluetooth.util.BluetoothHelper;

import app.text.CommandHelper;

import device.cache.DeviceCapabilityCache;

/**
 * Implements ModuleInterface, whose onDataReceived feeds every incoming packet into
 * handleResponse. Each construction registers one more broadcast receiver, so getInstance keeps a
 * single instance.
 */
public class DeviceSwitchManager implements ModuleInterface {

    private static final String TAG = "TdDeviceSwitchManager";

    /**
     * Message codes for SwitchHandler, each naming the timeout of one callback slot: 0 for
     * btLostCallback, 1 for lightScreenCallback (service 1, command 9 replies), 2 for
     * activityReminderCallback and 3 for spo2Callback (service 1, command 30 replies).
     */
    private static final int MSG_BT_LOST_REMIND_ENABLE_TIMEOUT = 0;

    private static final int MSG_5_1_9_TIMEOUT = 1;

    private static final int MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT = 2;

    private static final int MSG_5_1_30_TIMEOUT = 3;

    /**
     * Set by getInstance under LOCK and null until the first call.
     */
    public static DeviceSwitchManager instance = null;

    public static final Object LOCK = new Object();

    /**
     * Pending bt_lost_remind_enable request. While it is non-null, new requests of that kind are
     * refused. dealBtLostRemindData or the timeout reports to it and sets it back to null.
     */
    public static ResultCallback2 btLostCallback;

    /**
     * Shared by auto_light_screen_enable and is_enable_hwhealth, which both send service 1 command
     * 9, so only one of the two can wait at a time. It is emptied by deal5_1_9Data or by the
     * MSG_5_1_9_TIMEOUT message.
     */
    public static ResultCallback2 lightScreenCallback;

    /**
     * Pending activity_reminder_enable request. handleResponse routes no reply to it, so it is
     * emptied by handleActivityReminderResult or by the timeout.
     */
    public static ResultCallback2 activityReminderCallback;

    /**
     * Shared by sleep_warning_enable and auto_spo2_measure_enable, so whichever is sent second is
     * refused while the first still waits. It is emptied by deal5_1_30Data or by
     * MSG_5_1_30_TIMEOUT.
     */
    public static ResultCallback2 spo2Callback;

    /**
     * Token-keyed callbacks added by registerCallback, dropped by removeCallback and cleared on
     * connection state 3. ConcurrentHashMap throws NullPointerException for a null token or
     * callback.
     */
    public static Map<String, ResponseCallback> callbacks = new ConcurrentHashMap<>();

    /**
     * Uses one worker thread, so connection broadcasts are handled one at a time, in arrival
     * order, and away from the receiver's thread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Java runs field initializers, including mConnectStateChangedReceiver, executor and handler,
     * before this body, so the receiver handed to registerReceiver is already set.
     */
    public DeviceSwitchManager() {
        IntentFilter intentFilter = new IntentFilter("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        // Only broadcasters that hold PERMISSION_BASE reach this receiver. With a null scheduler,
        // onReceive runs on the main thread.
        BaseApplication.appContext.registerReceiver(mConnectStateChangedReceiver, intentFilter,
                BonePermissions.PERMISSION_BASE, null);
    }

    /**
     * Log-only callback. It is the final callback for the fire-and-forget sends in initDeviceSp
     * and in sendAfterReply, and it neither stores nor triggers anything.
     */
    public final ResultCallback2 resultCallback = new ResultCallback2() {
        /**
         * 操作结果
         *
         * @param result 操作结果
         * @param data 数据
         */
        @Override
        public void onResult(int result, Object data) {
            Logger.info(TAG, "Result: " + result + " | " + data);
        }
    };

    /**
     * Log-only counterpart for calls that answer through ResponseCallback, such as
     * setNotificationSwitch and the event-report changes.
     */
    public final ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        public void onResponse(int code, String message) {
            Logger.info(TAG, "onResponse: " + code + " | " + message);
        }
    };

    /**
     * Runs the 20-second timeouts. Each case reports -1 with "timeout" to its slot's callback and
     * empties the slot, so the next request of that kind is accepted. A reply handler that runs
     * first removes the pending message before reporting.
     */
    public static class SwitchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case MSG_BT_LOST_REMIND_ENABLE_TIMEOUT:
                    // 断链提醒回调超时
                    Logger.info(TAG, "MSG_BT_LOST_REMIND_ENABLE_TIMEOUT timeout.");
                    if (btLostCallback != null) {
                        btLostCallback.onResult(-1, "timeout");
                        btLostCallback = null;
                    }
                    break;
                case MSG_5_1_9_TIMEOUT:
                    // 5.1.9 指令回调超时
                    Logger.info(TAG, "MSG_5_1_9_TIMEOUT timeout.");
                    if (lightScreenCallback != null) {
                        lightScreenCallback.onResult(-1, "timeout");
                        lightScreenCallback = null;
                    }
                    break;
                case MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT:
                    // 活动提醒回调超时
                    Logger.info(TAG, "MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT timeout.");
                    if (activityReminderCallback != null) {
                        activityReminderCallback.onResult(-1, "timeout");
                        activityReminderCallback = null;
                    }
                    break;
                case MSG_5_1_30_TIMEOUT:
                    // 5.1.30 指令回调超时
                    Logger.info(TAG, "MSG_5_1_30_TIMEOUT timeout.");
                    if (spo2Callback != null) {
                        spo2Callback.onResult(-1, "timeout");
                        spo2Callback = null;
                    }
                    break;
                default:
                    Logger.warn(TAG, CommandHelper.newBuilder("no support message : ").append(msg.what).toString());
                    break;
            }
        }
    }

    /**
     * Built with Handler's no-argument constructor, so it is tied to the Looper of the thread that
     * constructs the manager. That thread needs a Looper, or construction throws.
     */
    public SwitchHandler handler = new SwitchHandler();

    /**
     * 获取实例
     *
     * @return DeviceSwitchManager 返回实例
     */
    public static DeviceSwitchManager getInstance() {
        // Synchronizing on LOCK stops two threads from each building an instance and registering
        // two receivers.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new DeviceSwitchManager();
            }
            return instance;
        }
    }

    /**
     * 蓝牙数据回调
     *
     * @param deviceInfo 回调信息
     * @param bytes      tlv 字节数组
     */
    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] bytes) {
        // deviceInfo is not used. Replies are matched only by the service and command IDs inside
        // the packet.
        handleResponse(bytes);
    }

    /**
     * 在发送动作后对响应数据进行处理
     *
     * @param bytes 待处理的字节数组
     */
    public void handleResponse(byte[] bytes) {
        // Packets that are null, or that TlvParser flags as a timeout, are only logged. No slot is
        // touched, so the waiting callback still ends through its timeout message.
        if (bytes != null && !TlvParser.isTimeout(bytes)) {
            Logger.info(TAG, CommandHelper.appendBytes(bytes, CommandHelper.newBuilder("getResult():")));
            String result = BelbeLorLiteCommandUtil.bytesToHexUpper(bytes);
            // Rejects packets too short to route. If bytesToHexUpper writes two characters per
            // byte, a two-byte packet gives length 4 and stops here, so the deal methods can read
            // the flag at bytes[2].
            if (result == null || result.length() <= 4) {
                Logger.info(TAG, "getResult received tlv error");
                return;
            }

            // Byte 0 is the service ID and byte 1 the command ID. Both are signed bytes, and the
            // small IDs compared below fit in that range.
            byte serviceId = bytes[0];
            byte commandId = bytes[1];
            Logger.info(TAG, CommandHelper.concatMixed("onResponse receive bluetooth data, serviceId: ", serviceId,
                    " commandId: ", commandId));
            // Routing: 11/3 goes to the bt-lost slot, 1/9 to lightScreenCallback and 1/30 to
            // spo2Callback. Other command IDs under service 11 or 1 fall through with no log line;
            // only other services reach the not-support log.
            if (serviceId == 11) {
                if (commandId == 3) {
                    // 5.11.3 应答后处理
                    dealBtLostRemindData(bytes);
                }
            } else if (serviceId == 1) {
                if (commandId == 9) {
                    // 5.1.9 应答后处理
                    deal5_1_9Data(bytes);
                } else if (commandId == 30) {
                    // 5.1.30 应答后处理
                    deal5_1_30Data(bytes);
                }
            } else {
                Logger.info(TAG, "onResponse receive bluetooth data, not support.");
            }
        } else {
            // Both the null packet and the TlvParser timeout flag end here.
            Logger.info(TAG, "getResult isTimeout");
        }
    }

    /**
     * Completes the pending 5.1.9 request, which is either auto_light_screen_enable or
     * is_enable_hwhealth. A third byte of 127 marks an error, and parseDeviceSwitchErrorCode
     * extracts its code. Any other third byte, or a parse that throws, leaves the result at
     * 100001. Example: {1, 9, 127, ...} reports the parsed code, while {1, 9, 1, ...} reports
     * 100001.
     */
    private void deal5_1_9Data(byte[] bytes) {
        Logger.info(TAG, "deal5_1_9Data 5.1.9");
        int errorCode = 100001;
        try {
            byte flag = bytes[2];
            if (flag == 127) {
                // 0x7F表示错误
                errorCode = FitnessTlvUtil.parseDeviceSwitchErrorCode(bytes);
                Logger.error(TAG, "deal5_1_9Data return errorCode:" + errorCode);
            }
        } catch (Exception e) {
            Logger.error(TAG, CommandHelper.appendError(e, CommandHelper.newBuilder("deal5_1_9Data Exception")));
        }
        // The timeout is removed before the callback runs, so SwitchHandler cannot later report
        // "timeout" for a request that already has its reply.
        if (handler != null && handler.hasMessages(MSG_5_1_9_TIMEOUT)) {
            handler.removeMessages(MSG_5_1_9_TIMEOUT);
        }
        // The slot is nulled only after onResult returns. sendAfterReply relies on this and waits
        // until the slot no longer holds it before sending the next switch.
        if (lightScreenCallback != null) {
            lightScreenCallback.onResult(errorCode, null);
            lightScreenCallback = null;
        }
    }

    /**
     * 5.1.30 应答后处理
     *
     * @param bytes 应答字节数组
     */
    public void deal5_1_30Data(byte[] bytes) {
        // Same steps as deal5_1_9Data, for service 1 command 30. It completes
        // sleep_warning_enable, or the older-device form of auto_spo2_measure_enable, through
        // spo2Callback. The result is 100001 unless the third byte is 127.
        Logger.info(TAG, "deal5_1_30Data 5.1.30");
        int errorCode = 100001;
        try {
            byte flag = bytes[2];
            if (flag == 127) {
                // 0x7F表示错误
                errorCode = FitnessTlvUtil.parseDeviceSwitchErrorCode(bytes);
                Logger.error(TAG, "deal5_1_30Data return errorCode:" + errorCode);
            }
        } catch (Exception e) {
            Logger.error(TAG, CommandHelper.appendError(e, CommandHelper.newBuilder("deal5_1_30Data Exception")));
        }
        // Cancelling here keeps MSG_5_1_30_TIMEOUT from later reporting "timeout" to a new request
        // that has reused spo2Callback.
        if (handler != null && handler.hasMessages(MSG_5_1_30_TIMEOUT)) {
            handler.removeMessages(MSG_5_1_30_TIMEOUT);
        }
        if (spo2Callback != null) {
            spo2Callback.onResult(errorCode, null);
            spo2Callback = null;
        }
    }

    /**
     * Completes bt_lost_remind_enable for service 11 command 3, with the same 127-flag rule and
     * default result of 100001 as the other reply handlers.
     */
    private void dealBtLostRemindData(byte[] bytes) {
        Logger.info(TAG, "dealBtLostRemindData 5.11.3");
        int errorCode = 100001;
        try {
            byte flag = bytes[2];
            if (flag == 127) {
                // 0x7F表示错误
                errorCode = FitnessTlvUtil.parseDeviceSwitchErrorCode(bytes);
                Logger.error(TAG, "dealBtLostRemindData return errorCode:" + errorCode);
            }
        } catch (Exception e) {
            Logger.error(TAG, CommandHelper.appendError(e, CommandHelper.newBuilder("dealBtLostRemindData Exception")));
        }
        // Cancelling before reporting keeps a later bt-lost request from receiving this request's
        // timeout.
        if (handler != null && handler.hasMessages(MSG_BT_LOST_REMIND_ENABLE_TIMEOUT)) {
            handler.removeMessages(MSG_BT_LOST_REMIND_ENABLE_TIMEOUT);
        }
        if (btLostCallback != null) {
            btLostCallback.onResult(errorCode, null);
            btLostCallback = null;
        }
    }

    /**
     * 初始化设备设置项并下发到设备
     *
     * @param deviceId 设备ID
     */
    public void initDeviceSp(String deviceId) {
        // Two paths, chosen by the isSpInitialized flag: a device seen before gets its stored
        // values sent again, and a new device gets defaults written and then sent. Switch commands
        // go to DeviceManager's current device, not to deviceId. Most sends use log-only
        // callbacks, so failures show only in the log.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, "device id is empty in initDeviceSpWithId.");
            return;
        }

        Context context = BaseApplication.appContext;
        if (context == null) {
            Logger.error(TAG, "Context is null in initDeviceSpWithId.");
            return;
        }

        // The preference file is named by deviceId, so each device keeps its own flag and
        // settings.
        SharedPreferences sharedPreferences = context.getSharedPreferences(deviceId, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            Logger.error(TAG, "Current sharedPreferences is null in innerInit.");
            return;
        }

        // The flag is set only by this method, so the first call for a device takes the else
        // branch and later calls take this one.
        if (sharedPreferences.getBoolean("isSpInitialized", false)) {
            Logger.info(TAG, "No need re-init for a bonded device in innerInit.");
            // On a smart watch, the bt-lost switch is sent from storage at once. Here a missing
            // key counts as off, because -1 is not 1, while the later send below treats a missing
            // key as on.
            if (BluetoothHelper.isSmartWatch(DeviceManager.getInstance().getDeviceInfo(deviceId))) {
                Logger.info(TAG, "isSmartWatch in innerInit.");
                try {
                    boolean enable = sharedPreferences.getInt("BTLostReminderSwitch", -1) == 1;
                    setDeviceSwitchEnable("bt_lost_remind_enable", enable, resultCallback, null);
                } catch (Exception e) {
                    Logger.error(TAG, "SmartWatch Reset BtLossRemindSwitch error in innerInit.");
                }
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isSpInitialized", true);
            editor.apply();

            String deviceIdentify = deviceId;
            if (TextUtils.isEmpty(deviceIdentify)) {
                Logger.error(TAG, "Invalid deviceId in handleInitialSettingSend.");
                return;
            }
            Logger.info(TAG, "init def switch form sp");
            try {
                // The calls in this try run in order, and an exception from any of them skips
                // every call after it. The heart-zone block has its own try, so a bad JSON string
                // does not stop the event-report changes.
                TdFontManager.getInstance().setLanguageAndUnit(deviceIdentify, TdFontManager.getLanguage(),
                    0, resultCallback);
                // 心率最大阈值
                boolean staticMaxHRAlarmSwitch =
                    sharedPreferences.getInt("staticMaxHRAlarmSwitch", -1) == 1;
                TdFitnessManager.getInstance().setHeartRateRemind("raise",
                    staticMaxHRAlarmSwitch,
                    sharedPreferences.getInt("staticMaxHRAlarmThreshold", 0), resultCallback, null);
                // 心率最小阈值
                boolean staticMinHRAlarmSwitch =
                    sharedPreferences.getInt("staticMinHRAlarmSwitch", -1) == 1;
                TdFitnessManager.getInstance().setHeartRateRemind("down",
                    staticMinHRAlarmSwitch,
                    sharedPreferences.getInt("staticMinHRAlarmThreshold", 0), resultCallback, null);

                // 血氧
                boolean isBloodOxygenAlarm = sharedPreferences.getInt("bloodOxygenAlarmSwitch", 0) == 1;
                if (isBloodOxygenAlarm) {
                    TdFitnessManager.getInstance().setBloodOxygenAlarm(sharedPreferences.getInt(
                        "bloodOxygenAlarmThreshold", 75), resultCallback, null);
                } else {
                    TdFitnessManager.getInstance().disableBloodOxygenAlarm(resultCallback, null);
                }
                // 精准睡眠
                TdFitnessManager.getInstance().setCoreSleepEnable(sharedPreferences.getInt("TRUSleepSwitch",
                    0), resultCallback, null);
                TdFitnessManager.getInstance().setContinueMeasureHeartRate(sharedPreferences.getInt(
                    "continueMeasureHeartRateMode", 1), resultCallback, null);
                // sleep_warning_enable and auto_spo2_measure_enable both use spo2Callback, so the
                // second is sent from sendAfterReply after the first is answered or times out.
                // Example: sleepWarmSwitch 1 and bloodOxygenSwitch 0 first send value 20 on 1/30,
                // then the auto-spo2 off value.
                setDeviceSwitchEnable("sleep_warning_enable",
                    sharedPreferences.getInt("sleepWarmSwitch", 0) == 1,
                    sendAfterReply("auto_spo2_measure_enable",
                        sharedPreferences.getInt("bloodOxygenSwitch", 0) == 1), null);
                // Activity reminder and bt-lost use separate slots from each other and from the
                // chains around them, so they are sent without waiting.
                setDeviceSwitchEnable("activity_reminder_enable",
                    sharedPreferences.getInt("sedentaryReminderSwitch", 0) == 1, resultCallback, null);
                setDeviceSwitchEnable("bt_lost_remind_enable",
                    sharedPreferences.getInt("BTLostReminderSwitch", 1) == 1, resultCallback, null);
                // Light screen and hwhealth share lightScreenCallback and command 1/9, so hwhealth
                // waits for the first reply in the same way. Both keys default to on when missing.
                setDeviceSwitchEnable("auto_light_screen_enable",
                    sharedPreferences.getInt("autoLightScreenSwitch", 1) == 1,
                    sendAfterReply("is_enable_hwhealth",
                        sharedPreferences.getInt("allowHwHealthConnect", 1) == 1), null);
                // Reads the stored notification flag, which is on when never stored, and writes it
                // back. setNotificationSwitch sends nothing to the device.
                setNotificationSwitch(getInstance().isNotificationEnabled(), responseCallback);
                // The heart-rate zones are stored as one JSON string. Every key read below must be
                // present: getInt throws JSONException for a missing key, and then the whole zone
                // config is skipped with a warning.
                String heartRateIntervalSp = sharedPreferences.getString("heartRateInterval", "");
                if (!TextUtils.isEmpty(heartRateIntervalSp)) {
                    HeartZoneConf heartZoneConf = new HeartZoneConf();
                    try {
                        JSONObject jsonObject = new JSONObject(heartRateIntervalSp);
                        heartZoneConf.setFitnessThreshold(jsonObject.getInt("fitnessThreshold"));
                        heartZoneConf.setWarmUpThreshold(jsonObject.getInt("warmUpThreshold"));
                        heartZoneConf.setFatBurnThreshold(jsonObject.getInt("fatBurnThreshold"));
                        heartZoneConf.setAerobicThreshold(jsonObject.getInt("aerobicThreshold"));
                        heartZoneConf.setAnaerobicThreshold(jsonObject.getInt("anaerobicThreshold"));
                        heartZoneConf.setMaxThreshold(jsonObject.getInt("maxThreshold"));
                        heartZoneConf.setWarningEnble(jsonObject.getInt("maxWarmSwitch") == 1);
                        heartZoneConf.setWarningLimitHR(
                            jsonObject.getInt("maxWarmThreshold"));
                        heartZoneConf.setClassifyMethod(jsonObject.getInt("classifyMethod"));
                        heartZoneConf.setMaxThreshold(jsonObject.getInt("maxValue"));
                        heartZoneConf.setRestHeartRate(jsonObject.getInt("resetValue"));
                        heartZoneConf.setAerobicBaseThreshold(
                            jsonObject.getInt("aerobicBaseThreshold"));
                        heartZoneConf.setAerobicAdvanceThreshold(
                            jsonObject.getInt("aerobicAdvThreshold"));
                        heartZoneConf.setLacticAcidThreshold(
                            jsonObject.getInt("lacticAcidThreshold"));
                        heartZoneConf.setAnaerobicBaseThreshold(
                            jsonObject.getInt("anaerobicBaseThreshold"));
                        heartZoneConf.setAnaerobicAdvanceThreshold(
                            jsonObject.getInt("anaerobicAdvThreshold"));
                        TdFitnessManager.getInstance().setHeartRateZoneConfig(heartZoneConf, resultCallback, null);
                    } catch (Exception exception) {
                        Logger.warn(TAG, "init heartZoneConf err", exception.getMessage());
                    }
                }
                // Each event-report call pairs a stored switch, read as 2 when missing, with a
                // fixed number in the third argument. The five numbers are passed as they are and
                // differ across the calls.
                GeneralEventReportManager.getInstance().changeDevEventReport(BaseApplication.appContext
                    .getPackageName(),
                    sharedPreferences.getInt("chargeReportSwitch", 2), 7,
                    responseCallback);

                GeneralEventReportManager.getInstance().changeDevEventReport(BaseApplication.appContext
                    .getPackageName(), sharedPreferences.getInt("wearStatusReportSwitch", 2),
                    2, responseCallback);
                GeneralEventReportManager.getInstance().changeDevEventReport(BaseApplication.appContext
                    .getPackageName(), sharedPreferences.getInt("lowBatteryReportSwitch", 2),
                    1, responseCallback);
                GeneralEventReportManager.getInstance().changeDevEventReport(BaseApplication.appContext
                    .getPackageName(), sharedPreferences.getInt("sleepReportSwitch", 2),
                    4, responseCallback);
                GeneralEventReportManager.getInstance().changeDevEventReport(BaseApplication.appContext
                    .getPackageName(), sharedPreferences.getInt("exerciseReportSwitch", 2),
                    3, responseCallback);
            } catch (Exception e) {
                Logger.error(TAG, "init default setting error", e.getMessage());
            }
        } else {
            // First run: the flag and defaults are written with apply, which updates the in-memory
            // copy at once and the disk in the background. Alarm thresholds are stored as -1, the
            // value queryAlarmSetting leaves out of its reply.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isSpInitialized", true);
            editor.putInt("staticMinHRAlarmSwitch", 0);
            editor.putInt("staticMinHRAlarmThreshold", -1);
            editor.putInt("staticMaxHRAlarmSwitch", 0);
            editor.putInt("staticMaxHRAlarmThreshold", -1);
            editor.putInt("bloodOxygenAlarmSwitch", 0);
            editor.putInt("bloodOxygenAlarmThreshold", -1);
            editor.putInt("TRUSleepSwitch", 0);
            editor.putInt("bloodOxygenSwitch", 0);
            editor.putInt("sedentaryReminderSwitch", 0);
            editor.putInt("sleepWarmSwitch", 0);
            editor.putInt("continueMeasureHeartRateMode", 1);
            editor.putInt("BTLostReminderSwitch", 1);
            editor.putInt("autoLightScreenSwitch", 1);
            editor.putInt("allowHwHealthConnect", 1);
            editor.apply();

            String deviceIdentify = deviceId;
            if (TextUtils.isEmpty(deviceIdentify)) {
                Logger.error(TAG, "Invalid deviceId in handleInitialSettingSend.");
                return;
            }
            Logger.info(TAG, "init def switch");
            // Unlike the replay branch, this path sends no notification, heart-zone or
            // event-report settings.
            try {
                TdFontManager.getInstance().setLanguageAndUnit(deviceIdentify, TdFontManager.getLanguage(),
                    0, resultCallback);
                // Heart-rate alarms go out switched off with thresholds 220 and 10, while the
                // stored thresholds stay at -1.
                int maxHeartRateThreshold = 220;
                TdFitnessManager.getInstance().setHeartRateRemind("raise", false,
                    maxHeartRateThreshold, resultCallback, null);
                int minHeartRateThreshold = 10;
                TdFitnessManager.getInstance().setHeartRateRemind("down", false,
                    minHeartRateThreshold, resultCallback, null);

                TdFitnessManager.getInstance().disableBloodOxygenAlarm(resultCallback, null);
                TdFitnessManager.getInstance().setCoreSleepEnable(0, resultCallback, null);
                TdFitnessManager.getInstance().setContinueMeasureHeartRate(1, resultCallback, null);
                // Same chaining as the replay branch: sleep warning off, then auto spo2 off once
                // spo2Callback is free; light screen on, then hwhealth on once lightScreenCallback
                // is free.
                setDeviceSwitchEnable("sleep_warning_enable", false,
                    sendAfterReply("auto_spo2_measure_enable", false), null);

                setDeviceSwitchEnable("activity_reminder_enable", false, resultCallback, null);
                setDeviceSwitchEnable("bt_lost_remind_enable", true, resultCallback, null);
                setDeviceSwitchEnable("auto_light_screen_enable", true,
                    sendAfterReply("is_enable_hwhealth", true), null);

            } catch (Exception e) {
                Logger.error(TAG, "init default setting error", e.getMessage());
            }
        }
    }

    /**
     * 查询开关值
     *
     * @param deviceIdentify 设备唯一标识
     * @param name           设置项对应的key字符串
     * @param callback       查询结果回调
     */
    public void queryDeviceSwitch(String deviceIdentify, String name, ResponseCallback callback) {
        // A null callback ends the call silently, because there is nowhere to send an error. Only
        // five stored keys can be answered. Any other name, including the alarm names that
        // queryAlarmSetting serves, gets -1 "name does not match".
        Logger.info(TAG, "enter queryDeviceSwitch");
        if (callback == null) {
            Logger.error(TAG, "queryDeviceSwitch callback == null");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            Logger.error(TAG, "queryDeviceSwitch name is empty ");
            callback.onResponse(-1, "name is empty");
            return;
        }
        switch (name) {
            case "bloodOxygenSwitch":
            case "allowHwHealthConnect":
            case "autoLightScreenSwitch":
            case "BTLostReminderSwitch":
            case "sedentaryReminderSwitch":
                querySettingFromDeviceSp(deviceIdentify, name, callback);
                break;
            default:
                Logger.error(TAG, "the name does not match");
                callback.onResponse(-1, "name does not match");
                break;
        }
    }

    /**
     * 注册该callback
     *
     * @param token    callback对应的key
     * @param callback 回调
     */
    public void registerCallback(String token, ResponseCallback callback) {
        // The first callback for a token stays. Registering again with the same token is ignored
        // until removeCallback drops the entry.
        if (!callbacks.containsKey(token)) {
            callbacks.put(token, callback);
        }
    }

    /**
     * 从设备sp中查询设置项的值
     *
     * @param deviceIdentify 设备唯一标识
     * @param name           设置项的key
     * @param callback       查询结果回调
     */
    public void querySettingFromDeviceSp(String deviceIdentify, final String name, ResponseCallback callback) {
        // Reads one stored int and answers code 0 with a one-key JSON object; for example,
        // autoLightScreenSwitch stored as 1 gives {"autoLightScreenSwitch":1}. A value of -1
        // counts as not set and is answered with 9000. The callback is not null-checked here;
        // queryDeviceSwitch checks it before calling.
        Logger.info(TAG, CommandHelper.concat("Enter querySettingFromDeviceSp(): ", name));
        int switchVal = DeviceMapManager.InstanceHolder.INSTANCE.queryInt(deviceIdentify, name);
        if (switchVal == -1) {
            Logger.error(TAG, CommandHelper.concat("Not a valid value for: ", name));
            callback.onResponse(9000, BelbeLorLiteCommandUtil.getErrorMessage(9000));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put(name, switchVal);
        } catch (JSONException e) {
            Logger.error(TAG, "Construct result from sp error in querySettingFromDeviceSp.");
            callback.onResponse(9000, BelbeLorLiteCommandUtil.getErrorMessage(9000));
            return;
        }

        callback.onResponse(0, result.toString());
    }

    /**
     * 设置各种开关
     *
     * @param name     设置项的key值
     * @param enable   开或关
     * @param callback 设置结果回调
     * @param latch    CountDownLatch，需要将结果存sp时使用，不需要则填null
     */
    public void setDeviceSwitchEnable(String name, boolean enable, ResultCallback2 callback, CountDownLatch latch) {
        // Each case follows the same order: refuse if its slot is taken, fill the slot, post the
        // 20-second timeout, build and send the command, then call saveSwitchToSp. Filling the
        // slot before sending means a fast reply always finds its callback. A null callback
        // returns with nothing sent. An empty name, or no current device, is answered with -1 at
        // once and no slot is touched.
        Logger.info(TAG, "enter setDeviceSwitchEnable");
        if (callback == null) {
            Logger.error(TAG, "setDeviceSwitchEnable callback == null");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            Logger.error(TAG, "setDeviceSwitchEnable name is empty ");
            callback.onResult(-1, "name is empty");
            return;
        }
        // 获取已连接的设备信息
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null) {
            Logger.error(TAG, "setDeviceSwitchEnable deviceInfo == null");
            callback.onResult(-1, "no_device_connect");
            return;
        }
        // Every payload except the activity reminder's is three bytes: 1, 1, then a value. On/off
        // values by case: sleep warning 20/21 on 1/30, bt lost 1/0 on 11/3, light screen 1/0 on
        // 1/9, spo2 1/0 on 7/36 or 10/11 on 1/30, and hwhealth 3/2 on 1/9.
        switch (name) {
            case "sleep_warning_enable":
                Logger.info(TAG, CommandHelper.concatBoolean("sleep warning enable :", enable));
                // The new request is refused without replacing the waiting callback or its timer,
                // and the caller gets -1 with null data.
                if (spo2Callback != null) {
                    Logger.warn(TAG, "sleep warning enable waiting!");
                    callback.onResult(-1, null);
                    break;
                }

                spo2Callback = callback;
                if (handler != null) {
                    // After 20000 ms, SwitchHandler reports "timeout" and frees spo2Callback,
                    // unless deal5_1_30Data has already cancelled the message.
                    handler.sendEmptyMessageDelayed(MSG_5_1_30_TIMEOUT, 20000L);
                }
                DeviceCommand sleepWarmSwitchCommand = CommandHelper.createCommand(1, 30);
                byte[] sleepWarmSwitchBytes = BelbeLorLiteCommandUtil.hexToBytes(
                    BelbeLorLiteCommandUtil.byteToHex(1) +
                        BelbeLorLiteCommandUtil.byteToHex(1) +
                        BelbeLorLiteCommandUtil.byteToHex(enable ? 20 : 21));
                sleepWarmSwitchCommand.setDataLength(sleepWarmSwitchBytes.length);
                sleepWarmSwitchCommand.setDataContents(sleepWarmSwitchBytes);
                DeviceManager.getInstance().sendCommand(sleepWarmSwitchCommand);
                // Unlike the other cases, this one calls no saveSwitchToSp, so the latch is not
                // used.
                break;
            case "bt_lost_remind_enable":
                // 断链提醒
                Logger.info(TAG, CommandHelper.concatBoolean(" setBTLostRemindEnable", enable));
                // This is the only case that gives a reason string when it refuses a busy request.
                if (btLostCallback != null) {
                    Logger.warn(TAG, "setBTLostRemindEnable waiting!");
                    callback.onResult(-1, "busy, try again later");
                    break;
                }
                btLostCallback = callback;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_BT_LOST_REMIND_ENABLE_TIMEOUT, 20000L);
                }
                // Service 11, command 3. The payload is 1, 1, then 1 to enable or 0 to disable;
                // for example, enable false gives {1, 1, 0}.
                DeviceCommand btLostRemindCommand = CommandHelper.createCommand(11, 3);
                ByteBuffer byteBuffer = ByteBuffer.allocate(3);
                byteBuffer.put((byte) 1);
                byteBuffer.put((byte) 1);
                if (enable) {
                    byteBuffer.put((byte) 1);
                } else {
                    byteBuffer.put((byte) 0);
                }
                btLostRemindCommand.setDataLength(byteBuffer.array().length);
                btLostRemindCommand.setDataContents(byteBuffer.array());
                DeviceManager.getInstance().sendCommand(btLostRemindCommand);
                // Runs on the caller's thread after the send. When a latch is given, it blocks for
                // up to 5 seconds.
                saveSwitchToSp("BTLostReminderSwitch", enable, latch);
                break;
            case "auto_light_screen_enable":
                // 自动亮屏
                Logger.info(TAG, CommandHelper.concatBoolean("setAutoLightScreenSwitchStatus", enable));
                if (lightScreenCallback != null) {
                    Logger.warn(TAG, "setAutoLightScreenSwitchStatus waiting!");
                    callback.onResult(-1, null);
                    break;
                }
                lightScreenCallback = callback;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_5_1_9_TIMEOUT, 20000L);
                }
                // Uses the same service 1, command 9 as is_enable_hwhealth; the two requests
                // differ only in the value byte.
                DeviceCommand deviceCommand = CommandHelper.createCommand(1, 9);
                ByteBuffer buffer = ByteBuffer.allocate(3);
                buffer.put((byte) 1);
                buffer.put((byte) 1);
                if (enable) {
                    buffer.put((byte) 1);
                } else {
                    buffer.put((byte) 0);
                }
                deviceCommand.setDataLength(buffer.array().length);
                deviceCommand.setDataContents(buffer.array());
                DeviceManager.getInstance().sendCommand(deviceCommand);
                saveSwitchToSp("autoLightScreenSwitch", enable, latch);
                break;
            case "auto_spo2_measure_enable":
                // 自动血氧
                Logger.info(TAG, CommandHelper.concatBoolean("auto spo2 measure enable :", enable));
                if (spo2Callback != null) {
                    Logger.warn(TAG, "auto spo2 measure waiting!");
                    callback.onResult(-1, null);
                    break;
                }

                spo2Callback = callback;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_5_1_30_TIMEOUT, 20000L);
                }
                // The capability decides the wire form. Devices that report
                // isSupportCycleBloodOxygenSwitch get service 7 command 36 with value 1/0. All
                // others, including a null capability, get service 1 command 30 with value 10/11.
                DeviceCapability deviceCapability = DeviceCapabilityCache.getCurrentCapability();
                DeviceCommand spo2MeasureSwitchCommand = new DeviceCommand();
                String spo2MeasureSwitchCommandT = BelbeLorLiteCommandUtil.byteToHex(1);
                String spo2MeasureSwitchCommandL = BelbeLorLiteCommandUtil.byteToHex(1);
                String spo2MeasureSwitchCommandV;
                if (deviceCapability != null && deviceCapability.isSupportCycleBloodOxygenSwitch()) {
                    Logger.info(TAG, "new sendAutoSpoMeasureEnable status:", enable);
                    spo2MeasureSwitchCommandV = BelbeLorLiteCommandUtil.byteToHex(enable ? 1 : 0);
                    spo2MeasureSwitchCommand.setServiceId(7);
                    spo2MeasureSwitchCommand.setCommandId(36);
                } else {
                    Logger.info(TAG, "old sendAutoSpoMeasureEnable status:", enable);
                    spo2MeasureSwitchCommand.setServiceId(1);
                    spo2MeasureSwitchCommand.setCommandId(30);
                    spo2MeasureSwitchCommandV = BelbeLorLiteCommandUtil.byteToHex(enable ? 10 : 11);
                }
                // Tag and length are both 1, so the payload is three bytes; for example, the older
                // form with enable true is 1, 1, 10.
                byte[] spo2MeasureSwitchCommandBytes = BelbeLorLiteCommandUtil
                    .hexToBytes(spo2MeasureSwitchCommandT + spo2MeasureSwitchCommandL
                        + spo2MeasureSwitchCommandV);
                spo2MeasureSwitchCommand.setDataLength(spo2MeasureSwitchCommandBytes.length);
                spo2MeasureSwitchCommand.setDataContents(spo2MeasureSwitchCommandBytes);
                DeviceManager.getInstance().sendCommand(spo2MeasureSwitchCommand);
                saveSwitchToSp("bloodOxygenSwitch", enable, latch);
                break;
            case "activity_reminder_enable":
                // 活动提醒
                Logger.info(TAG, CommandHelper.concatBoolean("setActivityReminder activityReminder :", enable));
                if (activityReminderCallback != null) {
                    Logger.warn(TAG, "setActivityReminder waiting!");
                    callback.onResult(-1, null);
                    break;
                }
                activityReminderCallback = callback;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT, 20000L);
                }
                // A fresh ActivityReminder supplies the interval, start time, end time and cycle
                // from its defaults. Only the enabled flag comes from the argument.
                ActivityReminder activityReminder = new ActivityReminder();
                activityReminder.setEnabled(enable);
                // Service 7, command 7. The payload starts with a header built from 129 and 17,
                // followed by TLVs: tag 2, length 1, the enabled flag; tag 3, length 1, the
                // interval; tags 4 and 5, length 2, the start and end times; tag 6, length 1, the
                // cycle.
                DeviceCommand activityReminderCommand = CommandHelper.createCommand(7, 7);
                String reminderHeader = CommandHelper.concat(
                    CommandHelper.appendValue(129, CommandHelper.newBuilder("")),
                    BelbeLorLiteCommandUtil.byteToHex(17));
                String withInterval = CommandHelper.newBuilder(CommandHelper.appendValue(
                    activityReminder.isEnabled() ? 1 : 0,
                    CommandHelper.newBuilder(reminderHeader)
                        .append(BelbeLorLiteCommandUtil.byteToHex(2))
                        .append(BelbeLorLiteCommandUtil.byteToHex(1))))
                    .append(BelbeLorLiteCommandUtil.byteToHex(3))
                    .append(BelbeLorLiteCommandUtil.byteToHex(1))
                    .append(BelbeLorLiteCommandUtil.byteToHex(activityReminder.getInterval()))
                    .toString();
                // Times go high byte first. startTime >> 8 & 0xff groups as (startTime >> 8) &
                // 0xff, because >> binds tighter than &, and appendValue then adds startTime &
                // 0xff. Example: 0x0930 gives 0x09 and then 0x30.
                int startTime = activityReminder.getStartTime();
                String withStartTime = CommandHelper.appendValue(startTime & 0xff,
                    CommandHelper.newBuilder(withInterval)
                        .append(BelbeLorLiteCommandUtil.byteToHex(4))
                        .append(BelbeLorLiteCommandUtil.byteToHex(2))
                        .append(BelbeLorLiteCommandUtil.byteToHex(startTime >> 8 & 0xff)));
                int endTime = activityReminder.getEndTime();
                String withEndTime = CommandHelper.appendValue(endTime & 0xff,
                    CommandHelper.newBuilder(withStartTime)
                        .append(BelbeLorLiteCommandUtil.byteToHex(5))
                        .append(BelbeLorLiteCommandUtil.byteToHex(2))
                        .append(BelbeLorLiteCommandUtil.byteToHex(endTime >> 8 & 0xff)));
                int cycle = activityReminder.getCycle();
                byte[] activityReminderCommandBytes = BelbeLorLiteCommandUtil.hexToBytes(
                    CommandHelper.newBuilder(withEndTime)
                        .append(BelbeLorLiteCommandUtil.byteToHex(6))
                        .append(BelbeLorLiteCommandUtil.byteToHex(1))
                        .append(BelbeLorLiteCommandUtil.byteToHex(cycle))
                        .toString());
                activityReminderCommand.setDataLength(activityReminderCommandBytes.length);
                activityReminderCommand.setDataContents(activityReminderCommandBytes);
                // handleResponse does not route this reply. handleActivityReminderResult must be
                // called to complete activityReminderCallback before the timeout fires.
                DeviceManager.getInstance().sendCommand(activityReminderCommand);
                saveSwitchToSp("sedentaryReminderSwitch", enable, latch);
                break;
            case "is_enable_hwhealth":
                Logger.info(TAG, CommandHelper.concatBoolean("is_enable_hwhealth", enable));
                // Shares lightScreenCallback with auto_light_screen_enable, so each is refused
                // while the other waits.
                if (lightScreenCallback != null) {
                    Logger.warn(TAG, "is_enable_hwhealth waiting!");
                    callback.onResult(-1, null);
                    break;
                }
                lightScreenCallback = callback;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_5_1_9_TIMEOUT, 20000L);
                }
                DeviceCommand hwhealthCommand = CommandHelper.createCommand(1, 9);
                ByteBuffer byhwhealthCommand = ByteBuffer.allocate(3);
                byhwhealthCommand.put((byte) 1);
                byhwhealthCommand.put((byte) 1);
                if (enable) {
                    byhwhealthCommand.put((byte) 3);
                } else {
                    byhwhealthCommand.put((byte) 2);
                }
                hwhealthCommand.setDataLength(byhwhealthCommand.array().length);
                hwhealthCommand.setDataContents(byhwhealthCommand.array());
                DeviceManager.getInstance().sendCommand(hwhealthCommand);
                saveSwitchToSp("allowHwHealthConnect", enable, latch);
                break;
            default:
                Logger.error(TAG, "the name does not match");
                callback.onResult(-1, "name does not match");
                break;
        }
    }

    /**
     * 在设置结果返回后将开关值保存到设备sp
     *
     * @param key    sp中的key
     * @param enable 开或关
     * @param latch  等待设置结果的CountDownLatch
     */
    public final void saveSwitchToSp(String key, boolean enable, CountDownLatch latch) {
        // Saves only when a latch is given and reaches zero within 5 seconds. A null latch, as in
        // every call in this class, or a timeout saves nothing, and the timeout case logs nothing.
        // The value is stored as 1 or 0 under the current device's identify. An interrupt is
        // logged, and catching InterruptedException leaves the thread's interrupt flag cleared.
        try {
            if (latch != null && latch.await(5000L, TimeUnit.MILLISECONDS)) {
                Logger.info(TAG, "Set " + key + " successful.");
                String deviceIdentify = DeviceManager.getInstance().getCurrentDeviceInfo().getDeviceIdentify();
                DeviceMapManager.InstanceHolder.INSTANCE.saveInt(deviceIdentify, key, enable ? 1 : 0);
                Logger.info(TAG, "Save " + key + " to deviceSp successful:", enable);
            }
        } catch (InterruptedException e) {
            Logger.error(TAG, CommandHelper.concat("set in 5s failed.", key));
        }
    }

    /**
     * 设置是否通知手表
     *
     * @param enable   enable
     * @param callback 设置结果回调
     */
    public void setNotificationSwitch(boolean enable, ResponseCallback callback) {
        // Stores the value only; no command goes to the device. It is kept under "AltaniaWearSp",
        // not per device. The callback gets code 0 on success, or 1 if saving throws.
        try {
            String key = "notificationSwitch";
            Logger.info(TAG, "Set " + key + " successful.");
            // Stored as 1 or 0, the form isNotificationEnabled compares against.
            DeviceMapManager.InstanceHolder.INSTANCE.saveInt("AltaniaWearSp", key, enable ? 1 : 0);
            Logger.info(TAG, "Save " + key + " to deviceSp successful:", enable);
            FitnessTlvUtil.invokeCallbackByCode(0, callback);
        } catch (Exception e) {
            Logger.error(TAG, CommandHelper.concat("set in 5s failed.", "notificationSwitch"),
                e.getMessage());
            FitnessTlvUtil.invokeCallbackByCode(1, callback);
        }
    }

    /**
     * 移除该callback
     *
     * @param token callback对应的key
     */
    public void removeCallback(String token) {
        // Removing an unknown token does nothing. A null token makes ConcurrentHashMap throw
        // NullPointerException.
        callbacks.remove(token);
    }

    /**
     * Receives connection-state broadcasts on the main thread and hands the work to executor, so
     * the JSON encoding and storage writes run on its single worker.
     */
    public BroadcastReceiver mConnectStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Checking the action here means the string switch in handleConnectionStateChanged
            // never receives null.
            if (intent == null || intent.getAction() == null) {
                Logger.error(TAG, "mConnectStateChangedReceiver() intent is null");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handleConnectionStateChanged(context, intent);
                }
            });
        }

        private void handleConnectionStateChanged(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.altania.bone.action.CONNECTION_STATE_CHANGED":
                    DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                    if (deviceInfo == null) {
                        Logger.error(TAG, "handleConnectionStateChanged() deviceInfo is null");
                        return;
                    }
                    // State 3 drops every registered callback. Only state 2 saves the device JSON,
                    // as both curDeviceInfo and lastDeviceInfo. Every other state, 3 included,
                    // blanks curDeviceInfo, so lastDeviceInfo keeps the most recent state-2
                    // device.
                    int state = deviceInfo.getDeviceConnectState();
                    Logger.info(TAG, CommandHelper.newBuilder("mConnectStateChangedReceiver(): ")
                        .append(deviceInfo.getDeviceName())
                        .append(",state is ")
                        .append(state)
                        .toString());

                    // 断开连接时清空所有callback
                    if (state == 3) {
                        callbacks.clear();
                    }
                    if (state == 2) {
                        DeviceMapManager.saveString("curDeviceInfo",
                            new Gson().toJson(deviceInfo), "current_connected_device", context);
                        DeviceMapManager.saveString("lastDeviceInfo",
                            new Gson().toJson(deviceInfo), "current_connected_device", context);
                    } else {
                        DeviceMapManager.saveString("curDeviceInfo", "",
                            "current_connected_device", context);
                    }
                    break;
                default:
                    Logger.info(TAG, "unknown broadcast.");
                    break;
            }
        }
    };

    /**
     * 是否开启通知开关
     *
     * @return boolean
     */
    public boolean isNotificationEnabled() {
        // Read from the shared "AltaniaWearSp" store with a default of 1, so the flag reads true
        // until setNotificationSwitch(false) stores 0.
        return DeviceMapManager.InstanceHolder.INSTANCE.getIntValue(BaseApplication.appContext,
            "AltaniaWearSp", "notificationSwitch", 1) == 1;
    }

    /**
     * 获取已注册的callback
     *
     * @return Map<String, ResponseCallback>
     */
    public Map<String, ResponseCallback> getCallbacks() {
        // Returns the live map itself, not a copy, so changes made through it change the
        // registered callbacks.
        return callbacks;
    }

    /**
     * 查询相关设置项的开关和阈值
     *
     * @param deviceIdentify 设备唯一标识
     * @param name           设置项的name
     * @param callback       查询结果回调
     */
    public void queryAlarmSetting(String deviceIdentify, final String name, ResponseCallback callback) {
        // Maps the alarm name to a switch key and a threshold key. An unknown name leaves both at
        // -1 and is answered with 9000, and a null name throws NullPointerException from the
        // string switch. The threshold is added as name + "Val" only when it is not -1 and the
        // switch is not 0. Example: bloodOxygenAlarm with switch 1 and threshold 90 gives
        // {"bloodOxygenAlarm":1,"bloodOxygenAlarmVal":90}; switch 0 gives {"bloodOxygenAlarm":0}.
        int switchVal = -1;
        int val = -1;
        switch (name) {
            case "bloodOxygenAlarm":
                switchVal = DeviceMapManager.InstanceHolder.INSTANCE
                    .queryInt(deviceIdentify, "bloodOxygenAlarmSwitch");
                val = DeviceMapManager.InstanceHolder.INSTANCE
                    .queryInt(deviceIdentify, "bloodOxygenAlarmThreshold");
                break;
            case "maxHeartRateAlarm":
                switchVal = DeviceMapManager.InstanceHolder.INSTANCE
                    .queryInt(deviceIdentify, "staticMaxHRAlarmSwitch");
                val = DeviceMapManager.InstanceHolder.INSTANCE
                    .queryInt(deviceIdentify, "staticMaxHRAlarmThreshold");
                break;
            case "minHeartRateAlarm":
                switchVal = DeviceMapManager.InstanceHolder.INSTANCE
                    .queryInt(deviceIdentify, "staticMinHRAlarmSwitch");
                val = DeviceMapManager.InstanceHolder.INSTANCE
                    .queryInt(deviceIdentify, "staticMinHRAlarmThreshold");
                break;
            default:
                break;
        }
        if (switchVal != -1) {
            JSONObject result = new JSONObject();
            try {
                result.put(name, switchVal);
                if (val != -1 && switchVal != 0) {
                    result.put(name + "Val", val);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "Construct result from sp error in querySettingFromDeviceSp.");
                callback.onResponse(9002,
                    BelbeLorLiteCommandUtil.getErrorMessage(9002));
                return;
            }
            callback.onResponse(0, result.toString());
        } else {
            Logger.error(TAG, CommandHelper.concat("Not a valid value for: ", name));
            callback.onResponse(9000, BelbeLorLiteCommandUtil.getErrorMessage(9000));
        }
    }

    /**
     * 处理活动提醒设置结果
     *
     * @param result 操作结果
     * @param data   数据
     */
    public void handleActivityReminderResult(int result, Object data) {
        // Completion path for activity_reminder_enable, taking its result from the caller rather
        // than from a packet. It cancels the timeout first, then passes result and data through
        // unchanged and empties the slot. With no pending request, it only logs.
        Logger.info(TAG, CommandHelper.concatWithInt("handleActivityReminderResult errorCode：", result));
        if (handler != null && handler.hasMessages(MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT)) {
            handler.removeMessages(MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT);
        }
        if (activityReminderCallback != null) {
            activityReminderCallback.onResult(result, data);
            activityReminderCallback = null;
        }
    }

    /**
     * Logs the result, then sends the given switch once this callback has left its slot.
     */
    private ResultCallback2 sendAfterReply(final String name, final boolean enable) {
        // The returned callback logs through resultCallback, then queues the second switch on
        // handler, whatever the first result was.
        return new ResultCallback2() {
            @Override
            public void onResult(int result, Object data) {
                resultCallback.onResult(result, data);
                final ResultCallback2 owner = this;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reply handlers and SwitchHandler empty a slot only after onResult
                        // returns, so the slot may still hold this callback when the runnable
                        // first runs. The runnable reposts itself until neither slot holds it,
                        // then sends with the log-only callback. If another request has taken the
                        // same slot in the meantime, that send is refused with -1.
                        if (spo2Callback == owner || lightScreenCallback == owner) {
                            handler.post(this);
                            return;
                        }
                        setDeviceSwitchEnable(name, enable, resultCallback, null);
                    }
                });
            }
        };
    }
}
