/*
 * Singleton reached through getInstance; it looks up the communicator service anew on every call
 * through SessionState, so a null service makes calls do nothing. Outgoing calls share frame and
 * send: frame writes the command byte, the caller appends fields, and send copies all twenty bytes
 * behind the header, so unfilled bytes go out as zero. Sending is gated by the initialized flag,
 * which cwsInit sets and cwsDeinit or cwsPeripheralDisconnect clear. Incoming frames update cached
 * state before the matching callback fires, so callbacks can read it through the getters, and the
 * cached profile, offsets, reminders and weather allow later resends.
 */
package com.tortavia.clingsdk.bleservice;

import com.tortavia.clingsdk.devicemodel.PERIPHERAL_ACCOUNT_BINDING_DATA;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_DAILY_ACTIVITY_INFO_CONTEXT;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_DEVICE_CONFIG_CONTEXT;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_DEVICE_INFO_CONTEXT;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_GOGPS_DOWNSTREAMDATA;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_STREAMING_DATA;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_STREAMING_DAY_TOTAL;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_USER_PROFILE;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_USER_REMINDER_CONTEXT;
import com.tortavia.clingsdk.devicemodel.PERIPHERAL_WEATHER_DATA;
import com.tortavia.clingsdk.util.SessionState;
import com.tortavia.clingsdk.util.TagLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * The band's command layer (missing from the tree, where the SDK's native library held it;
 * written from its callers): turns the communicator's cws* calls into command frames for the band
 * and the band's notifications, queued by cwsQueuePacket, into the PERIPHERAL_* models and the
 * communicator's jres* callbacks.
 *
 * A frame is 20 bytes, little endian, its first byte the command. The phone's frames go out on
 * TX0 (header FF F1). The band answers on RX0, which reaches cwsQueuePacket as FF E1 followed by
 * the frame.
 */
public class ClingBleControl {
    private static final String TAG = ClingBleControl.class.getSimpleName();

    // phone to band
    public static final int CMD_GET_DEVICE_INFO = 0x01;
    public static final int CMD_START_BINDING = 0x02;
    public static final int CMD_FINISH_BINDING = 0x03;
    public static final int CMD_UNBIND = 0x04;
    public static final int CMD_STREAM = 0x05;
    public static final int CMD_GET_DAILY_INFO = 0x06;
    public static final int CMD_USER_PROFILE = 0x07;
    public static final int CMD_DEVICE_CONFIG = 0x08;
    public static final int CMD_REMINDER = 0x09;
    public static final int CMD_CLEAR_REMINDERS = 0x0A;
    public static final int CMD_TIME = 0x0B;
    public static final int CMD_LANGUAGE = 0x0C;
    public static final int CMD_NOTIFICATION = 0x0D;
    public static final int CMD_WEATHER = 0x0E;
    public static final int CMD_FORMAT_DISK = 0x0F;
    public static final int CMD_WORKOUT = 0x10;
    public static final int CMD_OTHER = 0x11;
    public static final int CMD_TEXT = 0x12;

    // band to phone
    public static final int RSP_DEVICE_INFO = 0x81;
    public static final int RSP_BINDING_DATA = 0x82;
    public static final int RSP_BINDING_DONE = 0x83;
    public static final int RSP_UNBOUND = 0x84;
    public static final int RSP_MINUTE = 0x85;
    public static final int RSP_DAY_TOTAL = 0x86;
    public static final int RSP_STREAM_PROGRESS = 0x87;
    public static final int RSP_DAILY_INFO = 0x88;
    public static final int RSP_FIND_PHONE = 0x89;
    public static final int RSP_SOS = 0x8A;

    public static final int FRAME_SIZE = 20;

    /**
     * Created lazily and never reset; the synchronized getInstance keeps two threads from making
     * two instances.
     */
    private static ClingBleControl instance;

    /**
     * Gate for send: frames built while this is false are discarded, not queued.
     */
    private boolean initialized = false;
    /**
     * Set by this class to 0 in cwsDeinit, 3 on RSP_BINDING_DONE, 4 on RSP_BINDING_DATA and 5 on
     * RSP_UNBOUND; RSP_DEVICE_INFO copies the band's own byte.
     */
    private int bindingState = 0;
    /**
     * -1 means no bound account; RSP_BINDING_DONE and RSP_DEVICE_INFO overwrite it, and
     * RSP_UNBOUND resets it.
     */
    private long bondAccountUserId = -1;
    private int firmwareUpgradeState = 0;
    /**
     * Only stored by cwsSetDstOffset and sent with the next time frame, so it must be set before
     * cwsSetGmtOffset to reach the band.
     */
    private int dstOffset;
    private int gmtOffset;
    private int languageType;
    /**
     * Final and filled in place by incoming frames; cwsGetDeviceInfo passes it to the caller's
     * object.
     */
    private final PERIPHERAL_DEVICE_INFO_CONTEXT deviceInfo = new PERIPHERAL_DEVICE_INFO_CONTEXT();
    private final PERIPHERAL_DAILY_ACTIVITY_INFO_CONTEXT dailyInfo = new PERIPHERAL_DAILY_ACTIVITY_INFO_CONTEXT();
    private PERIPHERAL_USER_PROFILE userProfile;
    private PERIPHERAL_GOGPS_DOWNSTREAMDATA goGpsData;
    private int bpHigh;
    private int bpLow;
    /**
     * Seven forecast slots and, below, sixteen reminder slots; their setters ignore indexes
     * outside these lengths.
     */
    private final PERIPHERAL_WEATHER_DATA[] weather = new PERIPHERAL_WEATHER_DATA[7];
    private final PERIPHERAL_USER_REMINDER_CONTEXT[] reminders = new PERIPHERAL_USER_REMINDER_CONTEXT[16];

    public static synchronized ClingBleControl getInstance() {
        if (instance == null) {
            instance = new ClingBleControl();
        }
        return instance;
    }

    private ClingCommunicatorService service() {
        return SessionState.getInstance().communicatorService;
    }

    /**
     * The position is left at 1 after the command byte, so each caller's puts fill the payload in
     * order; a payload longer than 19 bytes throws BufferOverflowException.
     */
    private ByteBuffer frame(int command) {
        ByteBuffer b = ByteBuffer.allocate(FRAME_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) command);
        return b;
    }

    private void send(ByteBuffer b) {
        ClingCommunicatorService service = service();
        // The frame is dropped silently: the caller gets no error and nothing retries.
        if (!initialized || service == null) {
            return;
        }
        byte[] packet = new byte[2 + FRAME_SIZE];
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        // Copies the whole backing array whatever the position, so unused payload bytes are sent
        // as zeros.
        System.arraycopy(b.array(), 0, packet, 2, FRAME_SIZE);
        service.jresSendPacket(packet, packet.length);
    }

    private void sendEmpty(int command) {
        send(frame(command));
    }

    private static void putText(ByteBuffer b, String text, int size) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < size; i++) {
            // Writes exactly size bytes, padding with zeros or cutting the text, and a cut can
            // split a multi-byte UTF-8 character. Example: "hi" with size 8 writes its two bytes,
            // then six zeros.
            b.put(i < bytes.length ? bytes[i] : 0);
        }
    }

    private static String getText(ByteBuffer b, int size) {
        byte[] bytes = new byte[size];
        b.get(bytes);
        int n = 0;
        while (n < size && bytes[n] != 0) {
            n++;
        }
        // Always consumes size bytes so the next field stays aligned; the text stops at the first
        // zero byte, and a field that starts with zero gives null, not an empty string.
        return n == 0 ? null : new String(bytes, 0, n, Charset.forName("UTF-8"));
    }

    /**
     * Any non-zero value turns logging for this class's tag on.
     */
    public void cwsEnableLog(int enable) {
        if (enable != 0) {
            TagLogger.enableTag(TAG);
        } else {
            TagLogger.disableTag(TAG);
        }
    }

    public void cwsInit() {
        initialized = true;
        ClingCommunicatorService service = service();
        if (service != null) {
            // The flag is set even when no service exists yet; sends still need a service later.
            service.jresInit();
        }
    }

    public void cwsDeinit() {
        initialized = false;
        // Cached device info, account id and reminders are kept through deinit.
        bindingState = 0;
    }

    public void cwsPeripheralConnect() {
        // Connecting only asks for device info; the reply sets the binding state and account id.
        sendEmpty(CMD_GET_DEVICE_INFO);
    }

    public void cwsPeripheralDisconnect() {
        // Only blocks further sends; binding state and caches stay, unlike cwsDeinit.
        initialized = false;
    }

    public void cwsLoadDeviceInfo() {
        sendEmpty(CMD_GET_DEVICE_INFO);
    }

    // a frame the band sent, FF Ex then the frame
    public void cwsQueuePacket(byte[] packet, int length) {
        ClingCommunicatorService service = service();
        // A packet of fewer than three bytes has no command byte after the header and is ignored.
        if (service == null || length < 3) {
            return;
        }
        // Wrapping from offset 2 skips the header, and the limit is the given length, so a frame
        // shorter than its fields throws BufferUnderflowException.
        ByteBuffer b = ByteBuffer.wrap(packet, 2, length - 2).order(ByteOrder.LITTLE_ENDIAN);
        int response = b.get() & 0xFF;
        switch (response) {
            case RSP_DEVICE_INFO:
                // Read as a signed byte, so band values from 0x80 up become negative.
                bindingState = b.get();
                deviceInfo.batteryLevel = b.get();
                // A 32-bit int widened to long, so an account id above Integer.MAX_VALUE is stored
                // as a negative number.
                bondAccountUserId = b.getInt();
                deviceInfo.clingId = getText(b, 8);
                deviceInfo.softwareVersion = getText(b, 5);
                // Both callbacks fire after all fields are stored, so either can read the getters.
                service.jresDeviceInfoAvailable();
                service.jresBindingStateChanged();
                break;
            case RSP_BINDING_DATA: {
                PERIPHERAL_ACCOUNT_BINDING_DATA info = new PERIPHERAL_ACCOUNT_BINDING_DATA();
                info.deviceID = getText(b, 8);
                info.token = getText(b, 6);
                info.version = getText(b, 5);
                // State 4 is set before the callback so the handler already sees it through
                // cwsGetBindingState.
                bindingState = 4;
                service.jresSendBindingInfo(info);
                break;
            }
            case RSP_BINDING_DONE:
                bindingState = 3;
                bondAccountUserId = b.getInt();
                service.jresBindingCompleted();
                break;
            case RSP_UNBOUND:
                bindingState = 5;
                bondAccountUserId = -1;
                service.jresDeregisterDone(true);
                break;
            case RSP_MINUTE: {
                PERIPHERAL_STREAMING_DATA streaming = new PERIPHERAL_STREAMING_DATA();
                // The masks keep values unsigned: an epoch of 0xFFFFFFFF becomes 4294967295
                // instead of -1, and steps of 0xFFFF become 65535.
                streaming.epoch = b.getInt() & 0xFFFFFFFFL;
                streaming.steps = b.getShort() & 0xFFFF;
                streaming.distance = b.getShort() & 0xFFFF;
                streaming.calories = b.getShort() & 0xFFFF;
                streaming.heartRate = b.get() & 0xFF;
                streaming.sleepState = b.get() & 0xFF;
                // Skin temperature alone stays signed, so readings below zero survive.
                streaming.skinTemperature = b.getShort();
                int entries = b.get() & 0xFF;
                // Every minute frame passes false as the second argument; entries is the band's
                // count byte.
                service.jresActivityUpdated(streaming, false, entries);
                break;
            }
            case RSP_DAY_TOTAL: {
                PERIPHERAL_STREAMING_DAY_TOTAL dayTotal = new PERIPHERAL_STREAMING_DAY_TOTAL();
                dayTotal.epoch = b.getInt() & 0xFFFFFFFFL;
                // Day steps are a signed 32-bit value, unlike the 16-bit steps in a minute frame.
                dayTotal.steps = b.getInt();
                dayTotal.distance = b.getShort() & 0xFFFF;
                dayTotal.calories = b.getShort() & 0xFFFF;
                // Minutes become seconds from a signed short: a field of 0x8000 gives -32768 * 60
                // = -1966080.
                dayTotal.sleepSeconds = b.getShort() * 60;
                dayTotal.heartRate = b.get() & 0xFF;
                service.jresActivityDailyUpdated(dayTotal);
                break;
            }
            case RSP_STREAM_PROGRESS: {
                int current = b.getShort();
                int total = b.getShort();
                service.jresStreamingProgressUpdated(current, total);
                // The batch is committed once current reaches total; with total 0 the first
                // progress frame commits at once.
                if (current >= total) {
                    service.jresCommitActivities();
                }
                break;
            }
            case RSP_DAILY_INFO:
                dailyInfo.steps = b.getInt();
                dailyInfo.distance = b.getShort() & 0xFFFF;
                dailyInfo.caloriesActive = b.getShort() & 0xFFFF;
                dailyInfo.caloriesIdle = b.getShort() & 0xFFFF;
                dailyInfo.heartRate = b.get() & 0xFF;
                // Sleep arrives as unsigned minutes; 90 minutes becomes 5400 seconds.
                dailyInfo.sleepLightSeconds = (b.getShort() & 0xFFFF) * 60;
                dailyInfo.sleepSoundSeconds = (b.getShort() & 0xFFFF) * 60;
                dailyInfo.skinTempeature = b.getShort();
                service.jresDailyActivityInfoAvailable();
                break;
            case RSP_FIND_PHONE:
                service.jresReceiveFindPhoneMsg();
                break;
            case RSP_SOS:
                service.jresReceivedSosMsg();
                break;
            default:
                // An unrecognized command byte is only logged; no callback fires and no state
                // changes.
                TagLogger.info(TAG, "unknown frame 0x%02x", response);
        }
    }

    // next packet may go when the last one was written
    public void cwsActivityUpdateSemaphorePost() {
        ClingCommunicatorService service = service();
        // The next packet goes out only after the service confirms the previous write.
        if (service != null && service.jresPacketSentConfirmed()) {
            service.bleSendNextPacket();
        }
    }

    public void cwsGetDeviceInfo(PERIPHERAL_DEVICE_INFO_CONTEXT info) {
        // Hands the cached device info to the caller's object through its setDevInfo.
        info.setDevInfo(deviceInfo);
    }

    public void cwsGetDailyActivityInfo(PERIPHERAL_DAILY_ACTIVITY_INFO_CONTEXT info) {
        // Copies field by field, so the caller's object does not share the cache.
        info.steps = dailyInfo.steps;
        info.distance = dailyInfo.distance;
        info.caloriesActive = dailyInfo.caloriesActive;
        info.caloriesIdle = dailyInfo.caloriesIdle;
        info.heartRate = dailyInfo.heartRate;
        info.sleepLightSeconds = dailyInfo.sleepLightSeconds;
        info.sleepSoundSeconds = dailyInfo.sleepSoundSeconds;
        info.sleepRemSeconds = dailyInfo.sleepRemSeconds;
        info.skinTempeature = dailyInfo.skinTempeature;
    }

    public int cwsGetBindingState() {
        return bindingState;
    }

    public long cwsGetBondAccountUserID() {
        return bondAccountUserId;
    }

    /**
     * Returns the same value as cwsGetBindingState.
     */
    public int cwsGgetRegisterationState() {
        return bindingState;
    }

    public void cwsStartBinding(PERIPHERAL_STREAMING_DATA streaming) {
        sendEmpty(CMD_START_BINDING);
    }

    // the token holds the account id after its last colon
    public void cwsFinishBinding(String token) {
        ByteBuffer b = frame(CMD_FINISH_BINDING);
        int account = 0;
        // Example: the token "abc:42" gives account 42; no colon, an empty tail or a non-numeric
        // tail leaves 0.
        if (token != null && token.lastIndexOf(':') >= 0) {
            try {
                account = Integer.parseInt(token.substring(token.lastIndexOf(':') + 1));
            } catch (NumberFormatException e) {
                account = 0;
            }
        }
        b.putInt(account);
        // After the command byte and the 4-byte account, 15 bytes remain, and the token is cut to
        // fit.
        putText(b, token, 15);
        send(b);
    }

    // 0 once the request went to the band, -1 while no band is connected
    public int cwsUnbindPeripheral() {
        // Unlike the other senders it also checks the BLE link, so the caller learns of failure
        // through -1 instead of a silent drop.
        if (!initialized || service() == null || !service().isBleConnected()) {
            return -1;
        }
        sendEmpty(CMD_UNBIND);
        return 0;
    }

    public void cwsEnableStreamingMode(boolean enable) {
        ByteBuffer b = frame(CMD_STREAM);
        b.put((byte) (enable ? 1 : 0));
        send(b);
    }

    public void cwsReloadData() {
        // Two frames in order: streaming on, then the daily-info request.
        cwsEnableStreamingMode(true);
        sendEmpty(CMD_GET_DAILY_INFO);
    }

    public void cwsSetDstOffset(int offset) {
        dstOffset = offset;
    }

    public void cwsSetGmtOffset(int offset) {
        gmtOffset = offset;
        ByteBuffer b = frame(CMD_TIME);
        // Sends the phone's current time in whole seconds since the epoch, then the GMT and DST
        // offsets, twelve bytes after the command.
        b.putInt((int) (System.currentTimeMillis() / 1000));
        b.putInt(gmtOffset);
        b.putInt(dstOffset);
        send(b);
    }

    public void cwsSetLanguageType(int type) {
        languageType = type;
        // The type is stored first so cwsSetupDevice can resend it later.
        cwsSetLanguageTypeDirectly();
    }

    public void cwsSetLanguageTypeDirectly() {
        ByteBuffer b = frame(CMD_LANGUAGE);
        b.put((byte) languageType);
        send(b);
    }

    public void cwsUpdateUserProfile(int height, int weight, int runLength) {
        if (userProfile == null) {
            // Created on first use; fields not passed here, such as age and sex, keep whatever
            // values the profile holds.
            userProfile = new PERIPHERAL_USER_PROFILE();
        }
        userProfile.height_in_cm = height;
        userProfile.weight_in_kg = weight;
        userProfile.stride_length_run_in_cm = runLength;
        cwsSetUserProfileDirectly();
    }

    public void cwsUpdateUserProfileCfg(PERIPHERAL_USER_PROFILE profile) {
        userProfile = profile;
        cwsSetUserProfileDirectly();
    }

    public void cwsSetUserProfileDirectly() {
        // Nothing is sent until a profile exists.
        if (userProfile == null) {
            return;
        }
        ByteBuffer b = frame(CMD_USER_PROFILE);
        // Each value is cut to one byte: a weight of 300 goes out as 300 - 256 = 44.
        b.put((byte) userProfile.height_in_cm);
        b.put((byte) userProfile.weight_in_kg);
        b.put((byte) userProfile.stride_length_in_cm);
        b.put((byte) userProfile.stride_length_run_in_cm);
        b.put((byte) userProfile.age);
        b.put((byte) userProfile.sex);
        b.put((byte) userProfile.units_type);
        // daily_goal is the only 4-byte field; the frame uses 1 + 7 + 4 + 4 + 2 = 18 of its 20
        // bytes.
        b.putInt(userProfile.daily_goal);
        b.put((byte) userProfile.bed_hr);
        b.put((byte) userProfile.bed_min);
        b.put((byte) userProfile.wakeup_hr);
        b.put((byte) userProfile.wakeup_min);
        b.putShort((short) userProfile.screen_display_option);
        send(b);
    }

    public void cwsConfigureDevice(PERIPHERAL_DEVICE_CONFIG_CONTEXT ctx) {
        ByteBuffer b = frame(CMD_DEVICE_CONFIG);
        // Packs seven booleans into one bit field, tapping at 0x01 through weekend reminders off
        // at 0x40; tapping plus wrist flip gives 0x11.
        int ui = (ctx.bUINavigationTapping ? 1 : 0) | (ctx.bUINavigationWristShaking ? 2 : 0)
                | (ctx.bUIScreenActivatePressHold1s ? 4 : 0) | (ctx.bUIScreenActivatePressHold3s ? 8 : 0)
                | (ctx.bUIScreenActivateWristFlip ? 0x10 : 0) | (ctx.bUIScreenTapping ? 0x20 : 0)
                | (ctx.bReminderOffWeekends ? 0x40 : 0);
        b.put((byte) ui);
        b.put((byte) ctx.idleAlertTimeInMinutes);
        b.put((byte) ctx.idleAlertTimeStart);
        b.put((byte) ctx.idleAlertTimeEnd);
        b.put((byte) ctx.screenOnTimeGeneral);
        b.put((byte) ctx.screenOnTimeHeartRate);
        b.put((byte) ctx.stepSensitivity);
        b.put((byte) ctx.sleepSensitivity);
        // Milliseconds become whole minutes, truncated: 90000 ms sends 1.
        b.putShort((short) (ctx.PPGDayIntervalMilliSec / 60000));
        b.putShort((short) (ctx.PPGNightIntervalMilliSec / 60000));
        b.put((byte) ctx.hrbroadcast);
        send(b);
    }

    private void sendReminder(PERIPHERAL_USER_REMINDER_CONTEXT reminder, int index) {
        ByteBuffer b = frame(CMD_REMINDER);
        b.put((byte) index);
        b.put((byte) reminder.hour);
        b.put((byte) reminder.minute);
        b.put((byte) reminder.weekday);
        b.put((byte) (reminder.isOclockAlarm ? 1 : 0));
        b.put((byte) (reminder.isEnable ? 1 : 0));
        send(b);
    }

    // kept here, sent by cwsSendUserReminder; sent at once when asked
    public void cwsSetUserReminder(PERIPHERAL_USER_REMINDER_CONTEXT reminder, int index, boolean now) {
        // An out-of-range index is ignored without sending anything.
        if (index >= 0 && index < reminders.length) {
            reminders[index] = reminder;
            if (now) {
                sendReminder(reminder, index);
            }
        }
    }

    public void cwsSetNewUserReminder(PERIPHERAL_USER_REMINDER_CONTEXT reminder, int index, boolean now) {
        cwsSetUserReminder(reminder, index, now);
    }

    public void cwsSendUserReminder() {
        for (int i = 0; i < reminders.length; i++) {
            if (reminders[i] != null) {
                // Sends one frame per filled slot, each carrying its own index.
                sendReminder(reminders[i], i);
            }
        }
    }

    public void cwsSendNewUserReminder() {
        cwsSendUserReminder();
    }

    public void cwsClearUserReminders() {
        for (int i = 0; i < reminders.length; i++) {
            reminders[i] = null;
        }
        // The local cache is cleared before the band is told, so a later cwsSendUserReminder sends
        // nothing.
        sendEmpty(CMD_CLEAR_REMINDERS);
    }

    public void cwsClearNewUserReminders() {
        cwsClearUserReminders();
    }

    public void cwsUpdateWeatherForecast(PERIPHERAL_WEATHER_DATA data, int index) {
        if (index >= 0 && index < weather.length) {
            // Only stored here; cwsSendWeather sends every filled slot.
            weather[index] = data;
        }
    }

    public void cwsSendWeather() {
        for (int i = 0; i < weather.length; i++) {
            if (weather[i] != null) {
                ByteBuffer b = frame(CMD_WEATHER);
                b.put((byte) i);
                b.put((byte) weather[i].type);
                b.put((byte) weather[i].lowTemperature);
                b.put((byte) weather[i].highTemperature);
                send(b);
            }
        }
    }

    public void cwsSetANCSCapability(boolean enable, short capability) {
        ByteBuffer b = frame(CMD_NOTIFICATION);
        // The byte after the command picks the sub-command: 0 here, 1 for the mode and 2 for a
        // notification try.
        b.put((byte) 0);
        b.put((byte) (enable ? 1 : 0));
        b.putShort(capability);
        send(b);
    }

    public void cwsSetSmartNotificationMode(boolean enable) {
        ByteBuffer b = frame(CMD_NOTIFICATION);
        b.put((byte) 1);
        b.put((byte) (enable ? 1 : 0));
        send(b);
    }

    public void cwsTrySmartNotification(boolean enable, int social, int incomingCall, int missedCall) {
        ByteBuffer b = frame(CMD_NOTIFICATION);
        b.put((byte) 2);
        b.put((byte) (enable ? 1 : 0));
        b.put((byte) social);
        b.put((byte) incomingCall);
        b.put((byte) missedCall);
        send(b);
    }

    public void cwsTrySmartNotificationWithContent(boolean enable, int social, int incomingCall, int missedCall,
            String title, String content) {
        cwsTrySmartNotification(enable, social, incomingCall, missedCall);
        // Two frames: the notification flags, then a text frame of kind 2 with the title and
        // content.
        sendText(2, title, content);
    }

    // the band's settings again: time, language and user profile
    public void cwsSetupDevice() {
        // Resends the time with the cached GMT offset, which also refreshes the timestamp.
        cwsSetGmtOffset(gmtOffset);
        cwsSetLanguageTypeDirectly();
        cwsSetUserProfileDirectly();
    }

    private void sendText(int kind, String title, String text) {
        ByteBuffer b = frame(CMD_TEXT);
        b.put((byte) kind);
        // Kind byte, 8 title bytes and 10 text bytes after the command make 1 + 1 + 8 + 10 = 20,
        // filling the frame exactly, so longer text is cut.
        putText(b, title, 8);
        putText(b, text, 10);
        send(b);
    }

    public void cwsUpdatePhoneCallerInfo(String caller, String phoneNumber) {
        // Text kinds: 0 caller info, 1 SMS, 2 notification content.
        sendText(0, caller, phoneNumber);
    }

    public void cwsUpdateSmsInfo(String caller, String sms) {
        sendText(1, caller, sms);
    }

    public void cwsFormatDisk() {
        sendEmpty(CMD_FORMAT_DISK);
    }

    public void cwsSendWorkoutMsg(int status, int distance) {
        ByteBuffer b = frame(CMD_WORKOUT);
        // CMD_WORKOUT sub-commands: 0 status and distance, 1 GPS status, 2 GoGPS data, 3 blood
        // pressure calibration.
        b.put((byte) 0);
        b.put((byte) status);
        b.putInt(distance);
        send(b);
    }

    public void cwsSendWorkoutGpsStatus(int status) {
        ByteBuffer b = frame(CMD_WORKOUT);
        b.put((byte) 1);
        b.put((byte) status);
        send(b);
    }

    public void cwsSetGoGPSDownStreamData(PERIPHERAL_GOGPS_DOWNSTREAMDATA data) {
        goGpsData = data;
    }

    public void cwsSendGoGPSDownStreamData() {
        // Does nothing until cwsSetGoGPSDownStreamData has stored data; only its checksumsize goes
        // out.
        if (goGpsData != null) {
            ByteBuffer b = frame(CMD_WORKOUT);
            b.put((byte) 2);
            b.putInt(goGpsData.checksumsize);
            send(b);
        }
    }

    public void cwsSetGoGPSBloodPressureCalibration(int high, int low) {
        bpHigh = high;
        bpLow = low;
    }

    /**
     * Sends the last stored pair, or zeros if none was set.
     */
    public void cwsSendGoGPSBloodPressureCalibration() {
        ByteBuffer b = frame(CMD_WORKOUT);
        b.put((byte) 3);
        b.put((byte) bpHigh);
        b.put((byte) bpLow);
        send(b);
    }

    public void cwsSendSimulation(int type) {
        ByteBuffer b = frame(CMD_OTHER);
        b.put((byte) 0);
        b.put((byte) type);
        send(b);
    }

    public void cwsSendEmptyCmd(int commandType, boolean status) {
        ByteBuffer b = frame(CMD_OTHER);
        b.put((byte) 1);
        b.put((byte) commandType);
        b.put((byte) (status ? 1 : 0));
        send(b);
    }

    // the frame's first bytes as they fit
    public void cwsSendCommand(int commandType, byte[] cmdFrame, int frameLength) {
        ByteBuffer b = frame(CMD_OTHER);
        b.put((byte) 2);
        b.put((byte) commandType);
        // At most the 17 bytes left after the command, sub-command and type bytes are copied; a
        // longer frame is cut without error.
        b.put(cmdFrame, 0, Math.min(frameLength, b.remaining()));
        send(b);
    }

    public void cwsSendFinanceCommand(byte[] cmdFrame, int frameLength) {
        // Finance commands use the same path with type 3.
        cwsSendCommand(3, cmdFrame, frameLength);
    }

    public int cwsGetFirmwareUpgradeState() {
        return firmwareUpgradeState;
    }

    public void cwsSetFirmwareUpgradeState(int state) {
        firmwareUpgradeState = state;
    }

    // the firmware and file transfer of the band is not part of this layer: it refuses
    public int cwsSetFirmwareParams(byte[] data, int length) {
        return -1;
    }

    public int cwsUpdatePeripheralFirmware(byte[] data, int offset) {
        ClingCommunicatorService service = service();
        if (service != null) {
            // Reports the failure to the service synchronously and returns -1 on each call.
            service.jresFirmwareUpdateFailed(-1);
        }
        return -1;
    }

    public void updateFileDownloadParams(String fileName, String doneName, byte[] file, int length, int payloadSize) {
        ClingCommunicatorService service = service();
        if (service != null) {
            // Each call reports a download failure with code -1.
            service.jresFileDownloadFailed(-1);
        }
    }

    // sleep states per minute from activity, steps and heart rate: 0 awake, 1 restless,
    // 2 light, 3 sound
    public void cwsSleepAlg(int[] status, int[] steps, int[] heartRate, boolean strapOn, int[] result, int size) {
        // Each array must hold at least size entries, or ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < size; i++) {
            // Rules in priority order: any steps means awake; otherwise activity above 20 means
            // restless; otherwise, with the strap on, a heart rate from 1 to 59 means sound sleep;
            // anything else is light. Example: steps 0, status 5, strap on, heart rate 52 gives 3.
            if (steps[i] > 0) {
                result[i] = 0;
            } else if (status[i] > 20) {
                result[i] = 1;
            } else if (strapOn && heartRate[i] > 0 && heartRate[i] < 60) {
                result[i] = 3;
            } else {
                result[i] = 2;
            }
        }
    }
}
