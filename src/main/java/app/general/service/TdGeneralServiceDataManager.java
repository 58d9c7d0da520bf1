/*
 * Connects the app to one watch service, id 0x37, in both directions. Outgoing, sendDeviceCommand
 * builds switch commands as TLV hex and hands them to DeviceManager. Incoming, onDataReceived
 * splits each frame by command id into switch replies, general event reports (blood oxygen
 * reminders) and reported measurements (blood pressure, body temperature, breathing HRV), then
 * delivers the parsed objects to per-device callback maps or to a permission-guarded broadcast.
 * Callers that expect a switch reply add a pending callback keyed by (address, 0x37, 0x01) and
 * post a 30-second timeout on a private handler thread. The reply removes that timeout and
 * completes the callbacks; if the timeout fires first, it completes them with 9001 instead.
 * dataLock guards the pressure, temperature and breath maps, and oxygenLock guards the oxygen map.
 */
package app.general.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import device.manager.DeviceManager;

import app.base.BaseManager;
import app.base.ResultCallback2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.altania.datatype.BloodPressureInfo;
import com.altania.datatype.BodyTemperatureInfo;
import com.altania.datatype.BreathHrvInfo;
import com.altania.datatype.TdGenMsgBloodOxygen;
import com.altania.datatype.TdGeneralMsgCmd;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tddevicemgr.R;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import fitness.tlv.FitnessTlvUtil;


import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.listener.DeviceKey;
import app.ui.listener.ResponseCallback;

import log.Logger;

import module.ModuleInterface;

import com.altania.tdcommonmodel.utils.permission.BonePermissions;

import app.text.CommandHelper;

import app.tlv.TlvNode;
import app.tlv.TlvParser;

import app.util.BelbeLorLiteCommandUtil;

/**
 * Registered as a module whose id is SERVICE_ID; getInstance builds the shared instance on first
 * use.
 */
public class TdGeneralServiceDataManager extends BaseManager implements ModuleInterface {

    private static final String TAG = "TdGeneralServiceDataManager";
    /**
     * Guards mBodyTemperatureCallbackMap, mBloodPressureCallbackMap and the writes to
     * breathHrvCallbacks, and is held for the whole of sendHrvBroadcast, reportBloodPressure and
     * reportBodyTemperature.
     */
    public static final Object dataLock = new Object();
    /**
     * Separate from dataLock so that blood oxygen reminders never wait on pressure or temperature
     * delivery; no method in this class holds both locks at once.
     */
    public static final Object oxygenLock = new Object();
    /**
     * Checked against the first byte of each incoming frame; sendDeviceCommand writes its own 0x37
     * literal, so the two values must stay equal.
     */
    private static final int SERVICE_ID = 0x37;
    /**
     * Used both as the command id of outgoing switch commands and to recognise the device's reply,
     * and it forms part of every pending-callback key.
     */
    private static final int COMMAND_ID_SWITCH = 0x01;
    /**
     * Incoming general event report; tag 0x05 of this frame holds the blood oxygen reminder
     * payload.
     */
    private static final int COMMAND_ID_REPORT_EVENT = 0x02;
    /**
     * Incoming measurement report that carries pressure, temperature or breathing HRV values.
     */
    private static final int COMMAND_ID_REPORTED_SD = 0x03;
    /**
     * Milliseconds a switch command waits for a reply before its callbacks receive 9001, that is
     * 30 seconds.
     */
    private static final long TIME_OUT_DELAY = 30000;

    /**
     * The message what for switch timeouts; DataHandler handles no other value.
     */
    private static final int HANDLE_ACT_CONFIG_OUT_TIME = 1001;

    /**
     * The constructor filters on this action, and the receiver's switch compares against it.
     */
    private static final String ACTION_CONNECTION_STATE_CHANGED = "com.altania.bone.action.CONNECTION_STATE_CHANGED";
    /**
     * Each of these tags is sent as the package name (tag 0x02) in sendDeviceCommand, and incoming
     * tags are matched to them case-insensitively after trimming.
     */
    private static final String TAG_BLOOD_PRESSURE = "td.watch.health.bp";
    private static final String TAG_BODY_TEMPERATURE = "td.watch.health.bdtemp";
    private static final String TAG_BREATH_HRV = "td.watch.health.breath";
    private static final String TAG_SENSOR = "td.watch.sensor";
    /**
     * A general event counts as a blood oxygen reminder only when its destination package equals
     * this value and its event id is 1.
     */
    private static final String PKG_BLOOD_OXYGEN = "td.watch.health.spo2";

    public static final Object instanceLock = new Object();
    /**
     * Set once under instanceLock in getInstance and never reset.
     */
    public static TdGeneralServiceDataManager instance;
    /**
     * Keyed by device id; a second registration for the same id leaves the first callback in
     * place.
     */
    public final Map<String, ResultCallback2> mBodyTemperatureCallbackMap =
            new HashMap<String, ResultCallback2>();
    public final Map<String, ResultCallback2> mBloodPressureCallbackMap =
            new HashMap<String, ResultCallback2>();
    /**
     * Keyed by device id; unlike the pressure and temperature maps, registering again replaces the
     * callback.
     */
    public final Map<String, ResultCallback2> mBloodOxygenCallbackMap =
            new HashMap<String, ResultCallback2>();

    /**
     * Keyed by device identify; registering again replaces the callback. Nothing in the disconnect
     * handling clears this map.
     */
    public final Map<String, ResponseCallback> breathHrvCallbacks =
            new HashMap<String, ResponseCallback>();
    // Callbacks waiting for the device's answer to a switch command, by (address, service, command).
    public final Map<DeviceKey, List<ResponseCallback>> callbackMap =
            new HashMap<DeviceKey, List<ResponseCallback>>();

    /**
     * onReceive runs on the main thread because the receiver is registered with a null scheduler.
     * This single thread moves the map clearing off the main thread and runs the broadcasts in
     * order of arrival.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Both stay null until the first getHandler call, which starts the thread and binds the
     * handler to its looper.
     */
    public HandlerThread handlerThread;
    public DataHandler handler;

    /**
     * Reacts to connection changes by dropping every pressure, temperature and oxygen callback
     * once the device disconnects. After that, callers must register again to receive data.
     */
    public BroadcastReceiver mConnectStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The action is checked before the handoff so that the switch on a String below never
            // receives null.
            if (null == intent || null == intent.getAction()) {
                Logger.error(TAG, "mConnectStateChangedReceiver() intent is null");
                return;
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String action = intent.getAction();
                    switch (action) {
                        case ACTION_CONNECTION_STATE_CHANGED:
                            // The connection state travels as a parcelable DeviceInfo under the
                            // extra "deviceinfo".
                            DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                            if (deviceInfo == null) {
                                Logger.error(TAG, "handleConnectionStateChanged() deviceInfo is null");
                                return;
                            }

                            int deviceConnectState = deviceInfo.getDeviceConnectState();
                            Logger.info(TAG, "mConnectStateChangedReceiver(): " + deviceInfo.getDeviceName()
                                    + ", state is " + deviceConnectState);

                            // 3: device disconnected
                            if (3 == deviceConnectState) {
                                // Each lock is taken on its own, matching the lock that guards
                                // each map elsewhere.
                                synchronized (dataLock) {
                                    mBodyTemperatureCallbackMap.clear();
                                    mBloodPressureCallbackMap.clear();
                                }
                                synchronized (oxygenLock) {
                                    mBloodOxygenCallbackMap.clear();
                                }
                            }
                            break;
                        default:
                            Logger.info(TAG, "unknown broadcast.");
                            break;
                    }
                }
            });
        }
    };

    /**
     * Every outgoing command built in sendDeviceCommand leaves through this sender.
     */
    public DeviceManager commandSender = DeviceManager.getInstance();

    /**
     * Messages for the body temperature result status, indexed 0 to 16 in the reported-data
     * parsing, so the resource array needs at least 17 entries.
     */
    public String[] mrsMessages;

    /**
     * Only senders holding BonePermissions.permission can deliver the connection broadcast to this
     * receiver. The message array is read once here, so a language change after construction is
     * not picked up.
     */
    public TdGeneralServiceDataManager(Context context) {
        super(context);
        IntentFilter intentFilter = new IntentFilter(ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(ACTION_CONNECTION_STATE_CHANGED);
        BaseApplication.appContext.registerReceiver(mConnectStateChangedReceiver
                , intentFilter, BonePermissions.permission, null);
        mrsMessages = BaseApplication.appContext.getResources().getStringArray(R.array.bti_mrs);
        Logger.info(TAG, "enter " + TAG + "!");
    }

    /**
     * The null check and the construction happen under one lock, so concurrent callers all receive
     * the same instance.
     */
    public static TdGeneralServiceDataManager getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new TdGeneralServiceDataManager(BaseApplication.appContext);
            }
            return instance;
        }
    }

    @Override
    public Integer getModuleId() {
        // Returns SERVICE_ID, so the module id and the service id of accepted frames are the same
        // value, 0x37.
        return SERVICE_ID;
    }

    // /////////////////////////外部服务调用接口///////////////////////////
    public void registerBloodPressureCallback(String deviceId, ResultCallback2 callback) {
        // Blood pressure registration only stores the callback and sends no command to the watch,
        // unlike body temperature registration.
        Logger.warn(TAG, "registerKitBloodPressureCallback.");

        synchronized (dataLock) {
            if (!mBloodPressureCallbackMap.containsKey(deviceId)) {
                mBloodPressureCallbackMap.put(deviceId, callback);
            }
        }
    }

    /**
     * Stores the callback, keeping an existing one, then sends switch-on (1) for the temperature
     * package. No address is passed, so the command goes without a label, and no reply callback or
     * timeout is set up.
     */
    public void registerBodyTemperatureCallback(String deviceId, ResultCallback2 callback) {
        Logger.warn(TAG, "registerKitBodyTemperatureCallback.");

        synchronized (dataLock) {
            if (!mBodyTemperatureCallbackMap.containsKey(deviceId)) {
                mBodyTemperatureCallbackMap.put(deviceId, callback);
            }
        }
        sendDeviceCommand(null, deviceId, 1, TAG_BODY_TEMPERATURE);
    }

    /**
     * Removes the callback, then sends switch-off (0) for the temperature package, even when
     * nothing was registered.
     */
    public void unregisterBodyTemperatureCallback(String deviceId) {
        Logger.warn(TAG, "unregisterKitBodyTemperatureCallback..");
        synchronized (dataLock) {
            mBodyTemperatureCallbackMap.remove(deviceId);
        }
        sendDeviceCommand(null, deviceId, 0, TAG_BODY_TEMPERATURE);
    }

    /**
     * Only drops the callback; no switch-off is sent to the watch.
     */
    public void unregisterBloodPressureCallback(String deviceId) {
        Logger.warn(TAG, "unregisterKitBloodPressureCallback..");
        synchronized (dataLock) {
            mBloodPressureCallbackMap.remove(deviceId);
        }
    }

    public void registerBloodOxygenRemindCallback(String deviceId, ResultCallback2 callback) {
        Logger.warn(TAG, "registerBloodOxygenRemindCallback... " + deviceId);
        synchronized (oxygenLock) {
            mBloodOxygenCallbackMap.put(deviceId, callback);
        }
    }

    public void unregisterBloodOxygenRemindCallback(String deviceId) {
        Logger.warn(TAG, "unregisterKitBodyTemperatureCallback... " + deviceId);
        synchronized (oxygenLock) {
            mBloodOxygenCallbackMap.remove(deviceId);
        }
    }

    /////////////////////////////////breath details   ////////////////////////////////////

    public void registerBreathHrvCallback(String deviceIdentify, String address, ResponseCallback callback) {
        // A null callback makes this a no-op: nothing is stored and no switch command goes out. A
        // non-null one is stored, replacing any earlier one, and then switch-on is sent with a
        // 9001 timeout.
        if (callback != null) {
            Logger.warn(TAG, "registerKitBloodPressureCallback.");

            if (breathHrvCallbacks.containsKey(deviceIdentify)) {
                Logger.warn(TAG, "registerKitBloodPressureCallback. repeat");
            }
            synchronized (dataLock) {
                breathHrvCallbacks.put(deviceIdentify, callback);
            }
            setBreathHrvSwitch(deviceIdentify, address, true, callback);
        }
    }

    public void unregisterBreathHrvCallback(String deviceIdentify, ResponseCallback callback) {
        // Sends no switch-off to the watch. The caller's callback receives 0 when an entry was
        // removed and 9000 when none was registered for that identify.
        Logger.warn(TAG, "unregisterKitBloodPressureCallback..");
        ResponseCallback removed;
        synchronized (dataLock) {
            removed = breathHrvCallbacks.remove(deviceIdentify);
        }
        if (callback != null) {
            if (removed != null) {
                notifyCallback(0, callback);
            } else {
                notifyCallback(9000, callback);
            }
        }
    }

    public final void notifyCallback(int code, ResponseCallback callback) {
        // Delegates the mapping from result code to callback method to FitnessTlvUtil.
        FitnessTlvUtil.invokeCallbackByCode(code, callback);
    }

    /**
     * Key, send and timeout all use address, while the reply path builds its key from the
     * reporting DeviceInfo's identify. The address given here must therefore be that same string
     * for the reply to find this callback.
     */
    public void setBreathHrvSwitch(String deviceIdentify, String address, boolean switchStatus, ResponseCallback callback) {
        Logger.info(TAG, " BreathHrv switch " + switchStatus);

        DeviceKey deviceKey = FitnessTlvUtil.createCallbackKey(address, SERVICE_ID, COMMAND_ID_SWITCH);
        // A nonzero code from addCallback is passed straight to the callback, and neither the
        // command nor the timeout is sent.
        int resultCode = FitnessTlvUtil.addCallback(deviceKey, callback, callbackMap);
        if (resultCode != 0) {
            FitnessTlvUtil.invokeCallbackByCode(resultCode, callback);
            return;
        }

        // The command is sent before the timeout is posted, so the 30 seconds count from the send.
        sendDeviceCommand(address, deviceIdentify, switchStatus ? 1 : 0, TAG_BREATH_HRV);
        sendTimeoutMessage(address);
    }

    /////////////////////////////////sensor    ////////////////////////////////////

    public void setSensorDataSwitch(String deviceIdentify, String address, boolean sensorSwitch, ResponseCallback callback) {
        // Works like setBreathHrvSwitch but for the sensor package; the callback gets its result
        // from the switch reply, or 9001 on timeout.
        Logger.info(TAG, "change his sensor data switch " + sensorSwitch);

        DeviceKey deviceKey = FitnessTlvUtil.createCallbackKey(address, SERVICE_ID, COMMAND_ID_SWITCH);
        int resultCode = FitnessTlvUtil.addCallback(deviceKey, callback, callbackMap);
        if (resultCode != 0) {
            FitnessTlvUtil.invokeCallbackByCode(resultCode, callback);
            return;
        }

        sendDeviceCommand(address, deviceIdentify, sensorSwitch ? 1 : 0, TAG_SENSOR);
        sendTimeoutMessage(address);
    }

    /**
     * The parameter receives the address from the switch methods. Handler.removeMessages compares
     * obj by reference, so the string is interned here and on every removal path; equal address
     * strings then match the same instance.
     */
    public final void sendTimeoutMessage(String deviceIdentify) {
        Message message = Message.obtain();
        message.what = HANDLE_ACT_CONFIG_OUT_TIME;
        message.obj = internOrNull(deviceIdentify);
        getHandler().sendMessageDelayed(message, TIME_OUT_DELAY);
    }

    /**
     * Keeps null as null so that a timeout without an address can still be posted and removed.
     */
    private static String internOrNull(String value) {
        return value == null ? null : value.intern();
    }

    /**
     * Frame layout is byte 0 the service id, byte 1 the command id, and the rest TLV. For example,
     * bytes 37 01 7F 01 00 give hex "37017F0100"; dropping four characters leaves "7F0100" for the
     * parser, with sid 0x37 and cid 1.
     */
    @Override
    public void onDataReceived(final DeviceInfo deviceInfo, final byte[] bytes) {
        // Null input and frames that TlvParser flags as a timeout are dropped before any hex
        // conversion.
        if (bytes == null || TlvParser.isTimeout(bytes)) {
            Logger.info(TAG, "getTmpResult isTimeout");
            return;
        }
        Logger.info(TAG, "getTmpResult dataHex: ", BelbeLorLiteCommandUtil.bytesToHexUpper(bytes));
        String tlvHex = BelbeLorLiteCommandUtil.bytesToHexUpper(bytes);
        // Four hex characters cover only the two header bytes, so a frame without TLV content is
        // rejected here.
        if (tlvHex.length() <= 4) {
            Logger.error(TAG, "getTmpResult received tlv error");
            return;
        }
        tlvHex = tlvHex.substring(4);
        int serviceId = BelbeLorLiteCommandUtil.byteToInt(bytes[0]);
        int commandId = BelbeLorLiteCommandUtil.byteToInt(bytes[1]);
        Logger.error(TAG, "getTmpResult received sid = " + serviceId + ", cid = " + commandId);
        // Frames for any other service id fall through without a log entry.
        if (SERVICE_ID == serviceId) {
            switch (commandId) {
                case COMMAND_ID_SWITCH:
                    // This removes only the pending switch timeouts of the reporting device.
                    getHandler().removeMessages(HANDLE_ACT_CONFIG_OUT_TIME,
                            internOrNull(deviceInfo == null ? null : deviceInfo.getDeviceIdentify()));
                    Logger.debug(TAG, CommandHelper.concat("handleSwitchConfig", tlvHex));
                    try {
                        // Parsing errors and a null deviceInfo all end in the catch below, which
                        // only logs, so the pending callbacks are left to the timeout.
                        List<TlvNode> nodeList = new TlvParser().parseInto(null, tlvHex).tags;

                        Logger.warn(TAG, "handleSwitchConfig handle 5.55.1 ..");
                        // Stays 0 when the reply carries no 0x7F tag.
                        int retCode = 0;
                        for (TlvNode node : nodeList) {
                            // Tag and value arrive as hex strings; the tag is read as a number so
                            // it can be switched on.
                            int tlvTag = (int) BelbeLorLiteCommandUtil.parseHexLong(node.tag);
                            Logger.debug(TAG, "tag", node.tag, "val", node.value);
                            switch (tlvTag) {
                                case 0x01:
                                    // package name is decoded but not used
                                    BelbeLorLiteCommandUtil.hexToString(node.value);
                                    break;
                                case 0x7F:
                                    // Tag 0x7F carries the device's result code, which
                                    // mapErrorCode converts before it is handed to the pending
                                    // callbacks.
                                    retCode = (int) BelbeLorLiteCommandUtil.parseHexLong(node.value);
                                    break;
                                default:
                                    break;
                            }
                        }
                        DeviceKey deviceKey = FitnessTlvUtil.createCallbackKey(deviceInfo.getDeviceIdentify(), SERVICE_ID, COMMAND_ID_SWITCH);
                        // The result goes to every callback stored under this device's switch key;
                        // the timeout path uses the same call with 9001 and false as the last
                        // flag.
                        FitnessTlvUtil.processCallbackData(BelbeLorLiteCommandUtil.mapErrorCode(retCode), null, deviceKey, callbackMap, true, true);
                    } catch (Exception e) {
                        Logger.error(TAG, "handleSwitchConfig", e.getMessage());
                    }

                    break;
                case COMMAND_ID_REPORT_EVENT:
                    try {
                        List<TlvNode> nodeList = new TlvParser().parseInto(null, tlvHex).tags;

                        Logger.warn(TAG, "handelGeneralMessage handle 5.55.2 ..");
                        // Fields are filled in tag order. Tag 0x05 is parsed by
                        // parseBloodOxygenEvent, which reads the destination package and event id
                        // already on data, so tags 0x02 and 0x03 must come before 0x05 or the
                        // payload is skipped.
                        TdGeneralMsgCmd data = new TdGeneralMsgCmd();
                        for (TlvNode node : nodeList) {
                            int tlvTag = (int) BelbeLorLiteCommandUtil.parseHexLong(node.tag);
                            Logger.debug(TAG, "handelGeneralMessage : t =" + tlvTag + " ; v=" + node.value);
                            switch (tlvTag) {
                                case 0x01:
                                    data.setSrcPkgName(BelbeLorLiteCommandUtil.hexToString(node.value));
                                    break;
                                case 0x02:
                                    data.setDestPkgName(BelbeLorLiteCommandUtil.hexToString(node.value));
                                    break;
                                case 0x03:
                                    data.setEventId((int) BelbeLorLiteCommandUtil.parseHexLong(node.value));
                                    break;
                                case 0x04:
                                    data.setEventLevel((int) BelbeLorLiteCommandUtil.parseHexLong(node.value));
                                    break;
                                case 0x05:
                                    parseBloodOxygenEvent(node.value, data);
                                    break;
                                default:
                                    Logger.info(TAG, "handelGeneralMessage unknown tag" + tlvTag);
                                    break;
                            }
                        }

                        // Decides whether the parsed event reaches the oxygen callbacks. Only
                        // TLVException is caught here; other exceptions leave onDataReceived.
                        checkReportMsgCmd(data);
                    } catch (TLVException e) {
                        e.printStackTrace();
                        Logger.error(TAG, "handelGeneralMessage TLVException" + e.getMessage());
                    }

                    break;
                case COMMAND_ID_REPORTED_SD:
                    try {
                        List<TlvNode> nodeList = new TlvParser().parseInto(null, tlvHex).tags;
                        Logger.error(TAG, "handleReportedSD handle 5.55.3 ..");
                        // Starts empty, so value tags that arrive before tag 0x02 match no record
                        // type and are ignored.
                        String tag = "";
                        int eventId = 0;
                        BloodPressureInfo bpi = null;
                        BodyTemperatureInfo bti = null;
                        BreathHrvInfo breathHrvInfo = null;

                        // Tag 0x02 picks the record type and creates a fresh object. Later 0x04,
                        // 0x05 and 0x09 tags fill whichever type was picked last, and a second
                        // 0x02 of the same type replaces the object and loses its earlier fields.
                        for (TlvNode node : nodeList) {
                            int tlvTag = (int) BelbeLorLiteCommandUtil.parseHexLong(node.tag);
                            switch (tlvTag) {
                                case 0x02:
                                    tag = BelbeLorLiteCommandUtil.hexToString(node.value);
                                    if (isBloodPressureTag(tag)) {
                                        bpi = new BloodPressureInfo();
                                        Logger.info(TAG, "handleReportedSD new BloodPressureInfo .");
                                    } else if (isBodyTemperatureTag(tag)) {
                                        Logger.info(TAG, "handleReportedSD new BodyTemperature ..");
                                        bti = new BodyTemperatureInfo();
                                    } else if (isBreathHrvTag(tag)) {
                                        breathHrvInfo = new BreathHrvInfo();
                                        Logger.info(TAG, "handleReportedSD new BreathHrvInfo ..");
                                    } else {
                                        Logger.error(TAG, "handleReportedSD unknow .." + tag);
                                    }
                                    break;
                                case 0x03:
                                    // Tag 0x03 is read and its value discarded.
                                    BelbeLorLiteCommandUtil.parseHexLong(node.value);
                                    break;
                                case 0x04:
                                    // The device sends seconds; the stored value is milliseconds,
                                    // so 90 becomes 90000.
                                    long timeToSave = timeStr2getTimeMillis(BelbeLorLiteCommandUtil.parseHexLong(node.value));
                                    if (isBloodPressureTag(tag)) {
                                        if (bpi == null) {
                                            // Inside this switch, continue moves to the next node
                                            // just as break would, so a timestamp with no record
                                            // object is dropped.
                                            continue;
                                        }
                                        bpi.setTimeInfo(timeToSave);
                                    } else if (isBodyTemperatureTag(tag)) {
                                        if (bti == null) {
                                            continue;
                                        }
                                        bti.setTimeInfo(timeToSave);
                                    } else if (isBreathHrvTag(tag)) {
                                        if (null == breathHrvInfo) {
                                            continue;
                                        }
                                        breathHrvInfo.setHrvTime(timeToSave);
                                    }
                                    break;
                                case 0x05:
                                    // Tag 0x05 is an end time and applies only to breathing HRV
                                    // records.
                                    long hrvEndTime = timeStr2getTimeMillis(BelbeLorLiteCommandUtil.parseHexLong(node.value));
                                    if (null == breathHrvInfo) {
                                        continue;
                                    }
                                    breathHrvInfo.setHrvEndTime(hrvEndTime);
                                    break;
                                case 0x08:
                                    // The event id picks which field the next 0x09 value sets, so
                                    // each 0x08 must come before its 0x09. For example, 08 = 2
                                    // then 09 = 80 on a pressure record sets the low pressure to
                                    // 80.
                                    eventId = (int) BelbeLorLiteCommandUtil.parseHexLong(node.value);
                                    break;
                                // These two tags are recognised and skipped, so they avoid the
                                // default warning.
                                case 0x86:
                                case 0x87:
                                    break;
                                case 0x09:
                                    // Cast to int, so a value wider than 32 bits keeps only its
                                    // low bits.
                                    int eventValue = (int) BelbeLorLiteCommandUtil.parseHexLong(node.value);
                                    if (isBloodPressureTag(tag) && bpi != null) {
                                        switch (eventId) {
                                            case 1:
                                                bpi.setHighPressure(eventValue);
                                                break;
                                            case 2:
                                                bpi.setLowPressure(eventValue);
                                                break;
                                            case 3:
                                                bpi.setPulse(eventValue);
                                                break;
                                            default:
                                                Logger.warn(TAG, "handleReportedSD please check it ..");
                                                break;
                                        }
                                    } else if (isBodyTemperatureTag(tag) && bti != null) {
                                        switch (eventId) {
                                            case 1:
                                                // Temperatures arrive in tenths; 365 becomes "36.5".
                                                bti.setBodyTemperature(formatTenths(eventValue));
                                                break;
                                            case 2:
                                                bti.setSkinTemperature(formatTenths(eventValue));
                                                break;
                                            case 3:
                                                bti.setAmbientTemperature(formatTenths(eventValue));
                                                break;
                                            case 4:
                                                // The raw status is stored unchanged; only the index
                                                // used for the message is clamped.
                                                int resutId = eventValue;
                                                bti.setMeasureResultStatus(resutId);
                                                //convertIntToString
                                                // out-of-range results use the last message
                                                if (resutId < 0 || resutId > 16) {
                                                    resutId = 16;
                                                }
                                                // Any value below 0 or above 16 reads message 16, so
                                                // -1 and 40 both give the last entry.
                                                String measureResultStatusMsg = mrsMessages[resutId];
                                                Logger.warn(TAG, "convertIntToString measureResultStatusMsg = " + measureResultStatusMsg);
                                                bti.setMeasureResultStatusMsg(measureResultStatusMsg);
                                                break;
                                            default:
                                                Logger.warn(TAG, "handleReportedSD please check it ..");
                                                break;
                                        }
                                    } else if (isBreathHrvTag(tag) && breathHrvInfo != null && eventId == 1) {
                                        // Only event id 1 is used for breathing HRV; it sets the
                                        // total, and other ids are ignored without a log entry.
                                        breathHrvInfo.setTotalHrv((int) BelbeLorLiteCommandUtil.parseHexLong(node.value));
                                    }
                                    break;
                                default:
                                    Logger.warn(TAG, "handleReportedSD default tlvTag = " + tlvTag);
                                    break;
                            }
                        }

                        // Reports go out after the whole frame is parsed, so one frame yields at
                        // most one record of each type, each with its last values.
                        if (null != bpi) {
                            Logger.error(TAG, "handleReportedSD bpi = ", bpi.toString());
                            reportBloodPressure(bpi);
                        }
                        if (null != bti) {
                            Logger.error(TAG, "handleReportedSD bti = ", bti.toString());
                            reportBodyTemperature(bti);
                        }
                        if (null != breathHrvInfo) {
                            // Breathing data goes to a broadcast and to the breath callbacks, not
                            // to a ResultCallback2 map.
                            sendHrvBroadcast(deviceInfo, breathHrvInfo);
                        }
                    } catch (TLVException e) {
                        Logger.error(TAG, "handleReportedSD TLVException");
                    }
                    break;
                default:
                    Logger.info(TAG, "getTmpResult default");
                    break;
            }
        }
    }

    public final void sendHrvBroadcast(DeviceInfo deviceInfo, BreathHrvInfo breathHrvInfo) {
        synchronized (dataLock) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            JsonElement jsonElement = gson.toJsonTree(breathHrvInfo);
            String strBreathData = jsonElement.toString();
            Logger.info(TAG, "sendHrvBroadcast ", strBreathData);
            // The extras "deviceName" (empty when deviceInfo is null), "item" and "value" form the
            // payload receivers read.
            Intent broadCastIn = new Intent("com.altania.wear.action.DEVICE_DATA_REPORT");
            broadCastIn.putExtra("deviceName", (deviceInfo == null) ? "" : deviceInfo.getDeviceName());
            broadCastIn.putExtra("item", "liveBreathHrvData");
            broadCastIn.putExtra("value", strBreathData);
            // Only receivers holding BonePermissions.permission get this broadcast.
            BaseApplication.appContext.sendBroadcast(broadCastIn, BonePermissions.permission);

            // report to open interface
            if (breathHrvCallbacks.size() > 0) {
                // Entries with a null callback are logged and skipped; the rest are called in
                // HashMap order.
                Iterator it = breathHrvCallbacks.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Logger.error(TAG, "reportBreathHrv entryKey = " + entry.getKey() + ", entryValue = " + entry.getValue());
                    ResponseCallback callback = (ResponseCallback) entry.getValue();
                    if (callback != null) {
                        callback.onResponse(100000, jsonElement.toString());
                    } else {
                        Logger.error(TAG, "reportBreathHrv,  data will be chucked away .");
                    }
                }
            } else {
                Logger.error(TAG, "reportBreathHrv, please register Callback,"
                        + " otherwise blood pressure data will be chucked away .");
            }

        }
    }

    /**
     * Converts seconds to milliseconds without an overflow check, so 90 gives 90000.
     */
    public final long timeStr2getTimeMillis(long time) {
        return time * 1000;
    }

    /**
     * Divides by 10 and keeps one decimal, truncating toward zero. Division by 10 always
     * terminates, so divide does not throw. Examples: 365 gives "36.5", 370 gives "37.0", -5 gives
     * "-0.5".
     */
    public final String formatTenths(int tenths) {
        return new BigDecimal(tenths).divide(new BigDecimal(10)).setScale(1, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * Calls each registered callback with code 100000 and a map built by
     * FitnessTlvUtil.buildResponseMap for that call. Without registrations the record is only
     * logged.
     */
    public final void reportBloodPressure(BloodPressureInfo bpi) {
        synchronized (dataLock) {
            if (mBloodPressureCallbackMap.size() > 0) {
                Iterator it = mBloodPressureCallbackMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Logger.error(TAG, "reportBloodPressure entryKey = " + entry.getKey() + ", entryValue = " + entry.getValue());
                    ResultCallback2 callback = (ResultCallback2) entry.getValue();
                    if (callback != null) {
                        Map<String, Object> map = FitnessTlvUtil.buildResponseMap(bpi, "reportBloodPressure");
                        callback.onResult(100000, map);
                    } else {
                        Logger.error(TAG, "reportBloodPressure, blood pressure data will be chucked away .");
                    }
                }
            } else {
                Logger.error(TAG, "reportBloodPressure, please register Blood Pressure Callback,"
                        + " otherwise blood pressure data will be chucked away .");
            }
        }
    }

    /**
     * Mirrors reportBloodPressure for temperature records: code 100000, a map built for each
     * callback, and only a log entry when the map is empty.
     */
    public final void reportBodyTemperature(BodyTemperatureInfo bti) {
        synchronized (dataLock) {
            if (mBodyTemperatureCallbackMap.size() > 0) {
                Iterator it = mBodyTemperatureCallbackMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Logger.error(TAG, "reportBodyTemperature entryKey = " + entry.getKey() + ", entryValue = " + entry.getValue());
                    ResultCallback2 callback = (ResultCallback2) entry.getValue();
                    if (callback != null) {
                        Map<String, Object> map = FitnessTlvUtil.buildResponseMap(bti, "reportBodyTemperature");
                        callback.onResult(100000, map);
                    } else {
                        Logger.error(TAG, "reportBodyTemperature, body temperature data will be chucked away .");
                    }
                }
            } else {
                Logger.error(TAG, "reportBodyTemperature, please register body temperature Callback,"
                        + " otherwise body temperature data will be chucked away .");
            }
        }
    }

    public final void reportBloodOxygenRemind(TdGenMsgBloodOxygen data) {
        synchronized (oxygenLock) {
            if (mBloodOxygenCallbackMap.size() > 0) {
                Iterator it = mBloodOxygenCallbackMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Logger.warn(TAG, "reportBloodOxygenRemind entryKey = " + entry.getKey() + ", entryValue = " + entry.getValue());
                    ResultCallback2 callback = (ResultCallback2) entry.getValue();
                    if (callback != null) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        Map<String, Object> map = FitnessTlvUtil.buildResponseMap(gson.toJson(data), "reportBloodOxygenRemind");
                        callback.onResult(0, map);
                    } else {
                        Logger.error(TAG, "reportBloodOxygenRemind, callback is null .");
                    }
                }
            } else {
                Logger.error(TAG, "reportBloodOxygenRemind, please register BloodOxygenRemind Callback,"
                        + " otherwise BloodOxygenRemind will be chucked away .");
            }
        }
    }

    /**
     * Starts the handler thread on first use. Switch methods and incoming replies both reach it,
     * so timeouts and their removal use the same message queue.
     */
    public final DataHandler getHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("TdGeneralServiceDataManager");
            handlerThread.start();
            handler = new DataHandler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * The payload is fixed-width hex: 8 characters start time, 8 end time, then 2 each for
     * reminder, max, min and record count, 24 in all. For example, "0000003C000000785A635005"
     * gives 60, 120, 90, 99, 80 and 5.
     */
    public final void parseBloodOxygenEvent(String tlvEventValue, TdGeneralMsgCmd data) {
        if (data == null || TextUtils.isEmpty(tlvEventValue)) {
            Logger.warn(TAG, "parseEventData data is null : v =" + tlvEventValue + " ; b =" + data);
            return;
        }

        // Only the blood oxygen package with event id 1 is decoded; any other event leaves
        // eventData unset.
        if (PKG_BLOOD_OXYGEN.equals(data.getDestPkgName())
                && 1 == data.getEventId()) {
            // 血氧相关
            Logger.debug(TAG, CommandHelper.concat("parseBloodOxygenRemind :", tlvEventValue));
            TdGenMsgBloodOxygen msg = new TdGenMsgBloodOxygen();
            // Each cutHex call takes the next field off the front and passes the remainder to the
            // next one.
            Pair<String, String> sT = cutHex(tlvEventValue, 8);//8位HEX
            long startTime = BelbeLorLiteCommandUtil.parseHexLong(sT.first);
            msg.setStartTime(startTime);

            Pair<String, String> eT = cutHex(sT.second, 8);//8位HEX
            long endTime = BelbeLorLiteCommandUtil.parseHexLong(eT.first);
            msg.setEndTime(endTime);

            Pair<String, String> rv = cutHex(eT.second, 2);//2位HEX
            int remindSpo2 = (int) BelbeLorLiteCommandUtil.parseHexLong(rv.first);
            msg.setRemindSpo2(remindSpo2);

            Pair<String, String> max = cutHex(rv.second, 2);//2位HEX
            int maxSpo2 = (int) BelbeLorLiteCommandUtil.parseHexLong(max.first);
            msg.setMaxSpo2(maxSpo2);

            Pair<String, String> min = cutHex(max.second, 2);//2位HEX
            int minSpo2 = (int) BelbeLorLiteCommandUtil.parseHexLong(min.first);
            msg.setMinSpo2(minSpo2);

            Pair<String, String> tt = cutHex(min.second, 2);//2位HEX
            int spo2Num = (int) BelbeLorLiteCommandUtil.parseHexLong(tt.first);
            msg.setSpo2RecordNum(spo2Num);

            Logger.debug(TAG, "parseBloodOxygenRemind end: " + msg.toString());
            // The decoded reminder replaces any earlier eventData, so a repeated 0x05 tag keeps
            // the last one.
            data.setEventData(msg);
        } else {
            // 未进行处理
            Logger.info(TAG, "parseEventData default:" + data.getDestPkgName() + " ; id= " + data.getEventId());
        }
    }

    /**
     * Reports only blood oxygen events whose reminder value is above the minimum. For example,
     * reminder 90 with minimum 80 is reported, while 80 with 80 is dropped as bad data.
     */
    public final void checkReportMsgCmd(TdGeneralMsgCmd data) {
        if (data != null) {
            if (PKG_BLOOD_OXYGEN.equals(data.getDestPkgName())
                    && 1 == data.getEventId()) {
                // Event data is missing when tag 0x05 was absent or came before the package and
                // event id tags.
                if (!(data.getEventData() instanceof TdGenMsgBloodOxygen)) {
                    Logger.warn(TAG, "checkReportMsgCmd EVENT_ID_BLOOD_OXYGEN error");
                    return;
                }

                if (((TdGenMsgBloodOxygen) data.getEventData()).getRemindSpo2()
                        > ((TdGenMsgBloodOxygen) data.getEventData()).getMinSpo2()) {
                    reportBloodOxygenRemind((TdGenMsgBloodOxygen) data.getEventData());
                } else {
                    Logger.warn(TAG, "checkReportMsgCmd device report data error!");
                }
            } else {
                // 未进行处理
                Logger.info(TAG, "checkReportMsgCmd default:" + data.getEventId());
            }
        } else {
            Logger.warn(TAG, "checkReportMsgCmd data is null : d = " + data);
        }
    }

    /**
     * Payload order is tag 0x01 (device identify as ASCII hex), tag 0x02 (package tag), tag 0x83
     * whose length covers the whole 0x84 element, then 0x84 holding three elements. Those three
     * are 0x05 (event time, 4 bytes), 0x06 (1 byte, 0) and 0x07 (1 byte, switch state).
     */
    public final void sendDeviceCommand(String address, String deviceIdentify, int switchStatus, String tag) {
        // 发送数据给手表
        DeviceCommand deviceCommand = new DeviceCommand();
        // 构建5.55.1消息
        int serviceId = 0x37; // 55
        int commandId = 0x01; // 01
        String deviceName = deviceIdentify;                          // 目标设备名称，格式和传输ascii码一致
        String hexDevice = BelbeLorLiteCommandUtil.stringToHex(deviceName);
        StringBuilder hexDeviceBuilder = new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(0x01)); // tag的ID：0x01
        // The length passed is in bytes, so a 10-character identify gives 20 hex characters and
        // length 10.
        String hexHexSub = CommandHelper.appendValueAndSuffix(BelbeLorLiteCommandUtil.hexToBytes(hexDevice).length, hexDeviceBuilder, hexDevice);

        String pkgName = tag;                          // 手表应用包名，格式和传输ascii码一致
        String hexPkg = BelbeLorLiteCommandUtil.stringToHex(pkgName);
        StringBuilder hexPkgBuilder = new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(0x02)); // tag的ID：0x02
        String hexPkgSub = CommandHelper.appendValueAndSuffix(BelbeLorLiteCommandUtil.hexToBytes(hexPkg).length, hexPkgBuilder, hexPkg);

        // The event timestamp sent is the fixed value 1, not the current time.
        long eventTime = 1L;        // 0-64bit的整数，数据事件时间戳
        // tag 0x05 (长度 4)、tag 0x06 与 tag 0x07 (开关状态)
        String cmdDataTuple = CommandHelper.concat3(
                CommandHelper.appendLong(eventTime, new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(0x05))
                        .append(BelbeLorLiteCommandUtil.byteToHex(0x04))),
                CommandHelper.appendValue(0, new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(0x06))
                        .append(BelbeLorLiteCommandUtil.byteToHex(0x01))),
                CommandHelper.appendValue(switchStatus, new StringBuilder().append(BelbeLorLiteCommandUtil.byteToHex(0x07))
                        .append(BelbeLorLiteCommandUtil.byteToHex(0x01))));

        //event data tuple
        String cmdDataTlvContent = cmdDataTuple;
        String cmdDataTlv = BelbeLorLiteCommandUtil.byteToHex(0x84); //tag
        // The length is the byte count of the three inner elements, written in the variable-length
        // form from intToVarHex.
        cmdDataTlv += BelbeLorLiteCommandUtil.intToVarHex(BelbeLorLiteCommandUtil.hexToBytes(cmdDataTlvContent).length); //len

        //event data
        String cmdDataSub = BelbeLorLiteCommandUtil.byteToHex(0x83); //tag
        // The 0x83 length counts the 0x84 tag and length bytes as well as its content, so 0x83
        // wraps the complete 0x84 element.
        cmdDataSub += BelbeLorLiteCommandUtil.intToVarHex(BelbeLorLiteCommandUtil.hexToBytes(cmdDataTlv + cmdDataTlvContent).length);

        //构业务数据，包名等数据
        String businessData = hexHexSub + hexPkgSub + cmdDataSub + cmdDataTlv + cmdDataTlvContent;
        //数据长度
        int dataContentLength = businessData.length();
        // Two hex characters make one byte, so the data length is half the string length.
        deviceCommand.setDataLength(dataContentLength / 2);
        //dataContent的二进制
        deviceCommand.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(businessData));

        //dataType
        deviceCommand.setServiceId(serviceId);
        deviceCommand.setCommandId(commandId);
        // Commands without an address go out unlabelled; the temperature register and unregister
        // paths always send that way.
        if (!TextUtils.isEmpty(address)) {
            deviceCommand.setLabel(address);
        }

        Logger.info(TAG, " 5.55.1 deviceCommand: ", deviceCommand.toString());
        commandSender.sendCommand(deviceCommand);
    }

    /**
     * Matching trims and ignores case, so " TD.WATCH.HEALTH.BP " counts as blood pressure; a null
     * tag throws.
     */
    public final boolean isBloodPressureTag(String tag) {
        return TAG_BLOOD_PRESSURE.equalsIgnoreCase(tag.trim());
    }

    public final boolean isBodyTemperatureTag(String tag) {
        return TAG_BODY_TEMPERATURE.equalsIgnoreCase(tag.trim());
    }

    public final boolean isBreathHrvTag(String tag) {
        return TAG_BREATH_HRV.equalsIgnoreCase(tag.trim());
    }

    /**
     * Removes other pending timeouts for the same address, then fails the callback for the given
     * address with 9001. A payload that is not a String only clears those timeouts.
     */
    public final void handleSwitchConfigTimeout(Object msg) {
        Logger.info(TAG, "handleSwitchConfigTimeOut", msg);
        // msg is the interned string that was posted, so the reference comparison in
        // removeMessages finds the other queued timeouts for that address.
        getHandler().removeMessages(HANDLE_ACT_CONFIG_OUT_TIME, msg);
        if (msg instanceof String) {
            DeviceKey deviceKey = FitnessTlvUtil.createCallbackKey((String) msg, SERVICE_ID, COMMAND_ID_SWITCH);
            // Completes the pending switch callbacks with 9001; the reply path makes the same call
            // with its mapped code and true as the last flag.
            FitnessTlvUtil.processCallbackData(9001, null, deviceKey,
                    callbackMap, true, false);
        }
    }

    /**
     * Splits the first needLength characters off: ("0000003C5A", 8) gives ("0000003C", "5A"), and
     * an exact fit gives ("0000003C", ""). A null or too-short string, or a negative length,
     * returns the input unsplit with a null remainder and files a Logger.report entry.
     */
    public final Pair<String, String> cutHex(String originStr, int needLength) {
        if (originStr == null || originStr.length() < needLength || needLength < 0) {
            Logger.warn(TAG, "getCurrentHex , not long enough " + needLength);
            Logger.report("02", 1, TAG, "getDataHeadHex not long enough");
            //仍然返回不处理的字符仅作备用，
            return new Pair<String, String>(originStr, null);
        } else {
            try {
                String hexHead = originStr.substring(0, needLength);
                String newOriginStr;
                //已经是所需要的长度。
                if (needLength >= originStr.length()) {
                    Logger.warn(TAG, "cutOriginHex not long enough! " + needLength);
                    newOriginStr = "";
                } else {
                    //截取得到Value
                    newOriginStr = originStr.substring(needLength);
                }
                Logger.debug(TAG, "getCurrentHex " + needLength + "FFFF " + hexHead);
                return new Pair<String, String>(hexHead, newOriginStr);
            } catch (Exception e) {
                Logger.warn(TAG, CommandHelper.appendError(e, new StringBuilder("getCurrentHex , Error ")));
                return new Pair<String, String>(null, null);
            }
        }
    }

    /**
     * Runs on handlerThread's looper, so timeout handling never blocks the caller that posted it.
     */
    public class DataHandler extends Handler {
        public DataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_ACT_CONFIG_OUT_TIME:
                    // obj carries the interned address posted by sendTimeoutMessage.
                    handleSwitchConfigTimeout(msg.obj);
                    break;
                default:
            }
        }
    }

}
