/*
 * Drives the device's general event report service: it turns open, close and query requests into
 * commands for the device, waits for the answers and hands the results to callers or to a
 * broadcast. Each request first stores its callback in a shared static map keyed by device name,
 * subCmd and event type, then arms a 10 s timer on a private HandlerThread, and only then sends
 * the command through DeviceManager. Answers arrive through onDataReceived, are parsed from TLV
 * into a TdGeneralEventReport, cancel the matching timer and complete the stored callbacks. If no
 * answer comes, ReportHandler fails the same callbacks with code 9001. Unsolicited device events
 * are rebroadcast as DEVICE_STATUS_CHANGED intents.
 */
package device.eventreport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.tlv.TlvNode;
import app.tlv.TlvParser;

import com.google.gson.JsonObject;
import com.altania.datatype.TdGeneralEventReport;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseManager;
import app.common.CommonUtil;
import com.altania.tdcommonmodel.utils.DeviceMapManager;
import device.manager.DeviceManager;
import log.Logger;
import com.altania.tdcommonmodel.utils.permission.BonePermissions;
import module.ModuleInterface;
import app.text.CommandHelper;
import app.ui.listener.ResponseCallback;
import app.ui.listener.StatusCallback;
import app.util.BelbeLorLiteCommandUtil;

public class GeneralEventReportManager extends BaseManager implements ModuleInterface {
    /**
     * Result code passed to every kind of callback when its timer fires, and also used as the
     * error-message lookup code for pending callbacks.
     */
    public static final int OPEN_CALBACK_TIME_OUT = 9001;

    private static final String TAG = "TdGeneralEventReportManager";

    /**
     * Guards creation of the singleton and every read and write of pendingCallbacks, including the
     * loop that completes callbacks.
     */
    public static final Object LOCK = new Object();

    private static final int MESSAGE_OPEN = 101;

    private static final int MESSAGE_CLOSE = 102;

    private static final int MESSAGE_REPORT_QUERY = 103;

    private static final int MESSAGE_OPERATER = 104;

    /**
     * Time in milliseconds each request waits for an answer before ReportHandler fails its
     * callbacks.
     */
    private static final int TIME_OUT = 1000 * 10;

    /**
     * Callbacks of callers that opened event 5 reporting, keyed by device name plus 1 and 5. One
     * open or close answer, or one MESSAGE_OPEN timeout, reaches every entry. Entries are removed
     * only by closeEventReport.
     */
    public static HashMap<String, StatusCallback> openCallbacks = new HashMap<>();

    /**
     * Callbacks of open, close and query requests, keyed by device name, subCmd and event type. An
     * entry is removed once it is completed by an answer or by a timeout.
     */
    public static HashMap<String, ResponseCallback> pendingCallbacks = new HashMap<>();

    /**
     * Single slot holding the callback of the latest closeEventReport call; a later call
     * overwrites it, and it is never cleared.
     */
    public static ResponseCallback closeCallback = null;

    /**
     * Set once under LOCK by getInstance and shared by every caller.
     */
    public static GeneralEventReportManager instance;

    /**
     * Created lazily by getHandler; read it through getHandler so the thread exists first.
     */
    public ReportHandler handler;

    public HandlerThread handlerThread;

    /**
     * GeneralEventReportManager 构造函数
     *
     * @param context 应用上下文
     */
    public GeneralEventReportManager(Context context) {
        super(context);
    }

    /**
     * Static form of removeMessage, used from ReportHandler to drop any further queued copies of
     * the timer that has just fired.
     */
    public static void cancelMessage(GeneralEventReportManager manager, int msg) {
        manager.getHandler().removeMessages(msg);
    }

    /**
     * 获取TdGeneralEventReportManager实例对象
     *
     * @return TdGeneralEventReportManager实例对象
     */
    public static GeneralEventReportManager getInstance() {
        // The null check runs under LOCK, so concurrent first calls still build only one manager.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new GeneralEventReportManager(BaseApplication.appContext);
            }
            return instance;
        }
    }

    @Override
    public Integer getModuleId() {
        // Same value as the service id used by sendEventCommand and checked first in
        // onDataReceived.
        return 0x35;
    }

    public final void removeMessage(int msg) {
        getHandler().removeMessages(msg);
    }

    /**
     * Called when MESSAGE_CLOSE fires. It reports the timeout to the stored close callback but
     * leaves the slot set.
     */
    public final void notifyTimeout() {
        if (closeCallback != null) {
            closeCallback.onResponse(OPEN_CALBACK_TIME_OUT, "time out!");
        }
    }

    /**
     * Any earlier message with the same what, arg1 and arg2 is dropped first, so only one timeout
     * per request is pending. A repeated request restarts its 10 s timer, and on expiry only
     * callbacks matching its arg1/arg2 are failed.
     */
    public final void sendDelayedMessage(int msg, int subCmd, int eventType) {
        getHandler().removeMessages(msg, timerKey(subCmd, eventType));
        Message message = Message.obtain();
        message.what = msg;
        message.arg1 = subCmd;
        message.arg2 = eventType;
        // The obj is the interned key, so removeMessages(what, key) elsewhere can find this
        // message.
        message.obj = timerKey(subCmd, eventType);
        getHandler().sendMessageDelayed(message, TIME_OUT);
    }

    /**
     * Android matches the obj argument of removeMessages by identity, not equals. Interning makes
     * every call with, say, 4 and 7 return the same "4-7" instance, so timers armed here can be
     * cancelled from onDataReceived.
     */
    private static String timerKey(int subCmd, int eventType) {
        return (subCmd + "-" + eventType).intern();
    }

    /**
     * Synchronized so only one HandlerThread is started. The thread and handler are then kept for
     * the life of the manager, and every timer runs on that thread.
     */
    public final synchronized ReportHandler getHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new ReportHandler(handlerThread.getLooper());
        }
        return handler;
    }

    public final void notifyPendingCallbacks(int subCmd, int eventType, int result, String extra) {
        // Queries are sent as subCmd 4 but answered as subCmd 5, so 5 is mapped back to 4 to reach
        // the query's callback. For example, an answer with subCmd 5 and event 7 looks for "4-7".
        if (subCmd == 5) {
            subCmd = 4;
        }
        // The key carries no device name, so callbacks for every device with this subCmd and event
        // pair are completed together.
        String subKey = subCmd + "-" + String.valueOf(eventType);
        synchronized (LOCK) {
            if (pendingCallbacks != null) {
                List<String> nodes = new ArrayList<>();
                for (String key : pendingCallbacks.keySet()) {
                    // Keys are matched by substring: a stored key counts if it contains
                    // "subCmd-eventType" anywhere.
                    if (key.contains(subKey)) {
                        ResponseCallback callback = pendingCallbacks.get(key);
                        if (callback != null) {
                            callback.onResponse(result, extra);
                            nodes.add(key);
                        }
                    }
                }

                // Removal waits until the loop is over; removing while iterating the keySet would
                // throw ConcurrentModificationException. Callbacks run while LOCK is held.
                for (String key : nodes) {
                    pendingCallbacks.remove(key);
                }

            }
        }
    }

    /**
     * Fails every registered open callback but removes none, so later answers still reach them.
     */
    public final void notifyAllTimeout() {
        if (openCallbacks != null) {
            for (StatusCallback callback : openCallbacks.values()) {
                callback.onResult(OPEN_CALBACK_TIME_OUT, "time out!");
            }
        }
    }

    public final void notifyStatusReport(String node, TdGeneralEventReport report) {
        JSONObject object = new JSONObject();
        try {
            // The hex value is stored as an int under the node name. For example, node
            // "chargeStatus" with value "01" gives {"chargeStatus":1}. The JSON string is the
            // success extra for any query waiting on this subCmd and event pair.
            object.put(node, CommonUtil.parseHexInt(report.getValue()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyPendingCallbacks(report.getSubCmd(), report.getEventType(), 0, object.toString());
    }

    /**
     * 处理设备应答的开启上报、关闭上报结果
     *
     * @param report 设备的事件结构信息
     */
    public final void handleOpenOrCloseReport(TdGeneralEventReport report) {
        // The device's answer value is 1 for success and 0 for failure; any other value is ignored
        // and no callback runs.
        int value = CommonUtil.parseHexInt(report.getValue());
        if (value == 1) {
            Logger.d(TAG, "handleOpenOrCloseRRIReport mcu successed");
            // subCmd 1 was an open, so every open caller hears the result. subCmd 2 was a close,
            // so only the stored close callback does.
            if (report.getSubCmd() == 1) {
                if (openCallbacks != null) {
                    for (StatusCallback callback : openCallbacks.values()) {
                        callback.onResult(0, "success");
                    }
                }
            } else if (report.getSubCmd() == 2) {
                if (closeCallback != null) {
                    closeCallback.onResponse(0, "success");
                }
            }
            return;
        } else if (value == 0) {
            Logger.w(TAG, "handleOpenOrCloseRRIReport mcu failed");
            if (report.getSubCmd() == 1) {
                if (openCallbacks != null) {
                    for (StatusCallback callback : openCallbacks.values()) {
                        callback.onResult(1, "mcu failed");
                    }
                }
            } else if (report.getSubCmd() == 2) {
                if (closeCallback != null) {
                    closeCallback.onResponse(1, "mcu failed");
                }
            }
            return;
        } else {
            return;
        }
    }

    /**
     * 处理设备主动上报的数据
     *
     * @param device 设备的基本信息
     * @param report 设备的事件结构信息
     */
    public final void handleDevEventReport(DeviceInfo device, TdGeneralEventReport report) {
        if (report == null) {
            Logger.w(TAG, "handleDevEventReport : null");
            return;
        }
        Logger.d(TAG, "handleDevEventReport :" + report.getEventType());
        // Event types map to broadcast item names. Event 6 and unknown types are dropped without
        // logging.
        switch (report.getEventType()) {
            case 7:
                broadcastDeviceStatus(device.getDeviceName(), "chargeStatus",
                    String.valueOf(CommonUtil.parseHexInt(report.getValue())));
                break;
            case 1:
                broadcastDeviceStatus(device.getDeviceName(), "batteryStatus",
                    String.valueOf(CommonUtil.parseHexInt(report.getValue())));
                break;
            case 5:
                // Event 5 also reaches every open callback as an onEvent with {"hr_warn": value},
                // besides the broadcast.
                if (openCallbacks != null) {
                    for (StatusCallback callback : openCallbacks.values()) {
                        JsonObject object = new JsonObject();
                        object.addProperty("hr_warn", Integer.valueOf(CommonUtil.parseHexInt(report.getValue())));
                        callback.onEvent(0, object.toString());
                    }
                }
                int value = CommonUtil.parseHexInt(report.getValue());
                broadcastDeviceStatus(device.getDeviceName(), "heartRateAlarm", String.valueOf(value));
                break;
            case 3:
                broadcastDeviceStatus(device.getDeviceName(), "exerciseStatus",
                    String.valueOf(CommonUtil.parseHexInt(report.getValue())));
                break;
            case 4:
                broadcastDeviceStatus(device.getDeviceName(), "sleepStatus",
                    String.valueOf(CommonUtil.parseHexInt(report.getValue())));
                break;
            case 2:
                broadcastDeviceStatus(device.getDeviceName(), "wearStatus",
                    String.valueOf(CommonUtil.parseHexInt(report.getValue())));
                break;
            default:
                break;
        }
    }

    public final void broadcastDeviceStatus(String deviceName, String key, String value) {
        Logger.i(TAG, "notify ", key, value);
        Intent intent = new Intent("com.altania.wear.action.DEVICE_STATUS_CHANGED");
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("item", key);
        intent.putExtra("value", value);
        // Sent with a receiver permission, so only receivers holding
        // BonePermissions.BROADCAST_PERMISSION get the device status change.
        BaseApplication.appContext.sendBroadcast(intent, BonePermissions.BROADCAST_PERMISSION);
    }

    /**
     * 设置开启上报的默认接口
     *
     * @param device   设备名称
     * @param callback 操作结果回调
     */
    public void openEventReport(String device, StatusCallback callback) {
        // Each device gets its own entry, and a second open from the same device replaces its
        // callback. Every call sends the open command again.
        String key = CommandHelper.concatMixed(device, 0x01, "-", 0x05);
        openCallbacks.put(key, callback);
        // Removing any pending MESSAGE_OPEN first restarts the one shared open timer, so a second
        // open pushes back the timeout of the first.
        sendTimeoutMessage(MESSAGE_OPEN);
        sendEventCommand(0x01, 0x05);
    }

    /**
     * 关闭开启上报的默认接口
     *
     * @param device   设备名称
     * @param callback 操作结果回调
     */
    public void closeEventReport(String device, ResponseCallback callback) {
        String key = CommandHelper.concatMixed(device, 0x01, "-", 0x05);
        // Only this device's open callback is dropped; the device is told to stop reporting only
        // when no other open callback remains.
        openCallbacks.remove(key);
        closeCallback = callback;
        // While others still listen, the close succeeds at once without sending a command or
        // arming a timer.
        if (openCallbacks.size() > 0) {
            if (callback != null) {
                callback.onResponse(0, "success");
            }
        } else {
            sendTimeoutMessage(MESSAGE_CLOSE);
            sendEventCommand(0x02, 0x05);
        }
    }

    /**
     * Only one timer per what code can be pending: any earlier one is removed, so repeated calls
     * restart the 10 s count.
     */
    public final void sendTimeoutMessage(int msg) {
        getHandler().removeMessages(msg);
        Message message = Message.obtain();
        message.what = msg;
        getHandler().sendMessageDelayed(message, TIME_OUT);
    }

    /**
     * send general event query command
     *
     * @param deviceName device name
     * @param eventType  event type
     * @param callback   callback
     */
    public void queryDevEvent(String deviceName, int eventType, ResponseCallback callback) {
        Logger.d(TAG, deviceName + " query event " + eventType);
        if (callback == null) {
            Logger.w(TAG, "query callback is null ");
            return;
        }

        // Only event types 7, 3 and 4 can be queried here; wear status has its own
        // queryWearStatus, and other types get error 1003 at once.
        if (eventType != 7 && eventType != 3 && eventType != 4) {
            callback.onResponse(1003, BelbeLorLiteCommandUtil.getErrorMessage(1003));
            return;
        }

        // The key uses subCmd 4 to match the "4-eventType" lookup that notifyPendingCallbacks
        // builds from a subCmd 5 answer.
        String key = CommandHelper.concatMixed(deviceName, 0x04, "-", eventType);
        synchronized (LOCK) {
            pendingCallbacks.put(key, callback);
        }
        // The callback is stored before the timer is armed and the command sent, so even a very
        // fast answer finds it.
        sendDelayedMessage(MESSAGE_REPORT_QUERY, 0x04, eventType);
        sendEventCommand(0x04, eventType);
    }

    /**
     * 发送开启或关闭事件操作
     *
     * @param device      设备名称
     * @param openOrClose 0x01为开启上报，0x02为关闭上报
     * @param eventType   事件分类
     * @param callback    返回的CallBack
     */
    public void changeDevEventReport(String device, int openOrClose, int eventType, ResponseCallback callback) {
        Logger.d(TAG, device + " changeDevEventReport event " + eventType, " subCmd ", openOrClose);
        if (callback == null) {
            Logger.w(TAG, "changeDevEventReport callback is null ");
            return;
        }

        // Only 1 (open) and 2 (close) are valid; anything else fails with error code 2 before any
        // state changes.
        if (openOrClose != 0x01 && openOrClose != 0x02) {
            Logger.w(TAG, "changeDevEventReport param openOrClose err ");
            callback.onResponse(2, BelbeLorLiteCommandUtil.getErrorMessage(2));
            return;
        }
        // Event types outside 1 to 7 fail with error code 2; 6 passes this check although no
        // handler maps it.
        if (eventType < 1 || eventType > 7) {
            Logger.w(TAG, "changeDevEventReport param eventType err ");
            callback.onResponse(2, BelbeLorLiteCommandUtil.getErrorMessage(2));
            return;
        }
        String key = CommandHelper.concatMixed(device, openOrClose, "-", eventType);
        synchronized (LOCK) {
            pendingCallbacks.put(key, callback);
        }
        // Each subCmd and event pair has its own MESSAGE_OPERATER timer, so requests for different
        // events do not cancel each other.
        sendDelayedMessage(MESSAGE_OPERATER, openOrClose, eventType);
        sendEventCommand(openOrClose, eventType);
    }

    public final void handleSwitchReport(DeviceInfo device, TdGeneralEventReport report) {
        // On success of an open (1) or close (2), that subCmd is saved as the switch state for the
        // event. Event 5 is also routed to handleOpenOrCloseReport by onDataReceived and stores
        // nothing here.
        int value = CommonUtil.parseHexInt(report.getValue());
        if (value == 1) {
            if (report.getSubCmd() == 1 || report.getSubCmd() == 2) {
                String key = "";
                switch (report.getEventType()) {
                    case 1:
                        key = "lowBatteryReportSwitch";
                        break;
                    case 2:
                        key = "wearStatusReportSwitch";
                        break;
                    case 3:
                        key = "exerciseReportSwitch";
                        break;
                    case 4:
                        key = "sleepReportSwitch";
                        break;
                    case 5:
                        break;
                    case 7:
                        key = "chargeReportSwitch";
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(key)) {
                    DeviceMapManager.Holder.INSTANCE.saveReportSwitch(device.getDeviceIdentify(), key, report.getSubCmd());
                }
            }
            notifyPendingCallbacks(report.getSubCmd(), report.getEventType(), 0, BelbeLorLiteCommandUtil.getErrorMessage(0));
        } else {
            notifyPendingCallbacks(report.getSubCmd(), report.getEventType(), 1, BelbeLorLiteCommandUtil.getErrorMessage(1));
        }
    }

    /**
     * Description Query wear status by general event interface.
     *
     * @param deviceName device name
     * @param callback   callback
     */
    public void queryWearStatus(String deviceName, ResponseCallback callback) {
        // Stored under the query form "4-2", which is where the wear answer is routed once
        // onDataReceived turns it into a subCmd 5, event 2 report.
        String key = CommandHelper.concatMixed(deviceName, 0x04, "-", 0x02);
        Logger.d(TAG, deviceName + " query event " + 2);
        if (callback == null) {
            Logger.w(TAG, "query callback is null ");
            return;
        }

        synchronized (LOCK) {
            pendingCallbacks.put(key, callback);
        }
        sendDelayedMessage(MESSAGE_REPORT_QUERY, 0x04, 0x02);

        // Unlike the other queries, this goes to service 0x2e, command 0x03, and the answer comes
        // back through the 0x2e branch of onDataReceived.
        DeviceCommand command = CommandHelper.createCommandWithLog(TAG, new Object[]{"sendCommandToDev: cmd = ", 0x04 + " , t = " + 0x02}, 0x2e, 0x03);

        String sourceId = BelbeLorLiteCommandUtil.byteToHex(1);
        String control = BelbeLorLiteCommandUtil.intToVarHex(0);
        StringBuilder builder = new StringBuilder(16);
        builder.append(sourceId).append(control);
        // The payload is built as hex text, so the byte count is half the number of characters.
        int length = builder.length() / 2;
        command.setDataLength(length);
        command.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(builder.toString()));
        DeviceManager.getInstance().sendCommand(command);
        Logger.d(TAG, "5.46.3:", command.toString());
    }

    public final void sendEventCommand(int subCmd, int eventType) {
        DeviceCommand command = CommandHelper.createCommandWithLog(TAG, new Object[]{"sendCommandToDev: cmd = ",
                subCmd + " , t = " + eventType}, 0x35, 0x02);
        String dataContent = getGeneralEventReportTlv(subCmd, eventType);
        // Data length is the hex text length divided by two, that is, bytes in the payload.
        command.setDataLength(dataContent.length() / 2);
        command.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(dataContent));
        DeviceManager.getInstance().sendCommand(command);
        Logger.d(TAG, "5.53.2:", command.toString());
    }

    /**
     * Builds the payload as hex text in fixed order: source id, control, subCmd, a length field, a
     * position field, then the event type. Each part is appended as produced by the helper, so the
     * parts must together give an even number of characters for the length in sendEventCommand.
     */
    private String getGeneralEventReportTlv(int subCmd, int eventType) {
        String sourceId = BelbeLorLiteCommandUtil.byteToHex(1);
        String control = BelbeLorLiteCommandUtil.intToVarHex(1);
        String subCmdType = BelbeLorLiteCommandUtil.byteToHex(subCmd);
        String subCmdValueLength = BelbeLorLiteCommandUtil.byteToHex(2);
        String subCmdValuePos = BelbeLorLiteCommandUtil.intToVarHex(1);
        String subCmdValue = BelbeLorLiteCommandUtil.byteToHex(eventType);
        StringBuilder builder = new StringBuilder(16);
        builder.append(sourceId)
                .append(control)
                .append(subCmdType)
                .append(subCmdValueLength)
                .append(subCmdValuePos)
                .append(subCmdValue);
        return builder.toString();
    }

    /**
     * 收到从端返回的消息事件通知
     */
    @Override
    public void onDataReceived(DeviceInfo device, byte[] data) {
        // Null data and data that TlvParser flags as a timeout are logged and dropped, with no
        // callback completed.
        if (data != null && !TlvParser.isTimeout(data)) {
            Logger.i(TAG, "getEventReportResult dataHex: ", BelbeLorLiteCommandUtil.bytesToHexUpper(data));
            String dataHex = BelbeLorLiteCommandUtil.bytesToHexUpper(data);
            // Four hex characters are the two header bytes, so data of two bytes or fewer has no
            // content and is rejected. This also ensures data[0] and data[1] exist.
            if (dataHex.length() <= 4) {
                Logger.e(TAG, "getEventReportResult received tlv error");
                return;
            }
            String dataContent = dataHex.substring(4); // del T L
            // The first byte selects the service and the second the command, matching the four
            // characters cut from dataContent.
            int sid = data[0] & 0xFF;
            int cid = data[1] & 0xFF;
            Logger.i(TAG, CommandHelper.concatMixed("getEventReportResult received sid = ", sid, ", cid = ", cid));
            if (0x35 == sid) {
                switch (cid) {
                    case 2:
                        Logger.d(TAG, CommandHelper.concat("handleReportEvent 5.53.2 :", dataContent));
                        try {
                            List<TlvNode> tlvNodes = new TlvParser().parseInto(null, dataContent).tags;
                            TdGeneralEventReport report = new TdGeneralEventReport();
                            for (TlvNode node : tlvNodes) {
                                // TLV tag 1 gives subCmd, 2 the event type and 3 the value, which
                                // is kept as hex text and parsed later. Other tags are ignored.
                                int key = CommonUtil.parseHexInt(node.tag);
                                Logger.d(TAG, "handleReportEvent : t = " + node.tag + " ; v =" + node.value);
                                switch (key) {
                                    case 1:
                                        report.setSubCmd(CommonUtil.parseHexInt(node.value));
                                        break;
                                    case 2:
                                        report.setEventType(CommonUtil.parseHexInt(node.value));
                                        break;
                                    case 3:
                                        report.setValue(node.value);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // subCmd 1 means open and 2 means close. For event 5 the answer also
                            // goes to openCallbacks/closeCallback and the MESSAGE_OPEN/MESSAGE_CLOSE
                            // timers. Every event uses pendingCallbacks and the
                            // MESSAGE_OPERATER timer.
                            if (report.getSubCmd() == 1) {
                                Logger.d(TAG, "handleOpenEventReport :");
                                // The timer armed by changeDevEventReport used this subCmd and
                                // event, so its interned key cancels exactly that one.
                                getHandler().removeMessages(MESSAGE_OPERATER, timerKey(1, report.getEventType()));
                                if (report.getEventType() != 5) {
                                    handleSwitchReport(device, report);
                                } else {
                                    removeMessage(MESSAGE_OPEN);
                                    handleOpenOrCloseReport(report);
                                    handleSwitchReport(device, report);
                                }
                            } else if (report.getSubCmd() == 2) {
                                Logger.d(TAG, "handleCloseEventReport :");
                                getHandler().removeMessages(MESSAGE_OPERATER, timerKey(2, report.getEventType()));
                                if (report.getEventType() != 5) {
                                    handleSwitchReport(device, report);
                                } else {
                                    removeMessage(MESSAGE_CLOSE);
                                    handleOpenOrCloseReport(report);
                                    handleSwitchReport(device, report);
                                }
                            } else if (report.getSubCmd() == 3) {
                                // subCmd 3 is a report the device sends on its own, with no
                                // request and no timer.
                                handleDevEventReport(device, report);
                            } else if (report.getSubCmd() == 5) {
                                // The query timer was armed with subCmd 4, so the key uses 4 even
                                // though the answer carries 5.
                                getHandler().removeMessages(MESSAGE_REPORT_QUERY, timerKey(4, report.getEventType()));
                                String node = "";
                                switch (report.getEventType()) {
                                    case 1:
                                        node = "batteryStatus";
                                        break;
                                    case 2:
                                        node = "wearStatus";
                                        break;
                                    case 3:
                                        node = "exerciseStatus";
                                        break;
                                    case 4:
                                        node = "sleepStatus";
                                        break;
                                    case 5:
                                        node = "heartRateAlarm";
                                        break;
                                    case 7:
                                        node = "chargeStatus";
                                        break;
                                    default:
                                        break;
                                }
                                // notifyStatusReport maps subCmd 5 back to 4 and completes the
                                // query's callbacks with a JSON object named after the node.
                                notifyStatusReport(node, report);
                            } else {
                                Logger.w(TAG, "handleReportEvent unknown : " + report.toString());
                            }
                        } catch (TLVException e) {
                            e.printStackTrace();
                            Logger.e(TAG, CommandHelper.newBuilder("handleReportEvent error : ").append(e.getMessage()).toString());
                        }
                        break;
                    case 3:
                        Logger.w(TAG, "handleDevNotify 5.53.3 is not impl!");
                        break;
                    default:
                        Logger.w(TAG, "getEventReportResult default");
                        break;
                }
            } else if (0x2e == sid) {
                switch (cid) {
                    case 3:
                        try {
                            List<TlvNode> tlvNodes = new TlvParser().parseInto(null, dataContent).tags;
                            for (TlvNode node : tlvNodes) {
                                if (CommonUtil.parseHexInt(node.tag) == 1) {
                                    int value = CommonUtil.parseHexInt(node.value);
                                    TdGeneralEventReport report = new TdGeneralEventReport();
                                    report.setEventType(2);
                                    // The value is stored as decimal text, and notifyStatusReport
                                    // then reads it with parseHexInt.
                                    report.setValue(String.valueOf(value));
                                    report.setSubCmd(5);
                                    notifyStatusReport("wearStatus", report);
                                }
                            }
                        } catch (TLVException e) {
                            e.printStackTrace();
                            Logger.e(TAG, CommandHelper.newBuilder("handleReportEvent error : ").append(e.getMessage()).toString());
                        }
                    break;
                    default:
                        Logger.w(TAG, "getEventReportResult received sid = " + sid
                            + ", cid = " + cid + " distribution error!!!");
                        break;
                }
            }else {
                Logger.w(TAG, "getEventReportResult received sid = " + sid
                    + ", cid = " + cid + " distribution error!!!");
            }
        } else {
            Logger.w(TAG, "getEventReportResult isTimeout");
        }
    }

    /**
     * Manage interface messages send
     */
    public class ReportHandler extends Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the HandlerThread when a timer that no answer cancelled comes due.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d(TAG, CommandHelper.newBuilder("handleMessage : ").append(msg.what).toString());
            switch (msg.what) {
                case MESSAGE_OPEN:
                    // Drops any other queued MESSAGE_OPEN before failing the open callbacks.
                    cancelMessage(GeneralEventReportManager.this, MESSAGE_OPEN);
                    notifyAllTimeout();
                    break;
                case MESSAGE_CLOSE:
                    cancelMessage(GeneralEventReportManager.this, MESSAGE_CLOSE);
                    notifyTimeout();
                    break;
                case MESSAGE_REPORT_QUERY:
                case MESSAGE_OPERATER:
                    // Removes other queued messages with the same interned key, then fails the
                    // callbacks matching arg1 and arg2. The pending callbacks are removed, so a
                    // late answer finds nothing to complete.
                    removeMessages(msg.what, msg.obj);
                    notifyPendingCallbacks(msg.arg1, msg.arg2, OPEN_CALBACK_TIME_OUT,
                        BelbeLorLiteCommandUtil.getErrorMessage(OPEN_CALBACK_TIME_OUT));
                    break;
                default:
                    Logger.w(TAG, CommandHelper.newBuilder("no support message : ").append(msg.what).toString());
                    break;
            }
        }
    }
}
