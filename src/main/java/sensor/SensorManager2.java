/*
 * Turns barometric pressure, acceleration and gyroscope reporting on and off on the connected
 * device, and routes its sensor data to listeners. It builds TLV command bodies and sends them
 * through DeviceManager. An open or close call stores one pending callback for that sensor and
 * action, posts a 20 second timeout message to a private handler thread, and then sends one or two
 * commands. Device replies arrive at responseCallback, which dispatches on the second header byte
 * to open, close or notice handling. Open and close replies cancel the timeout and pass the
 * device's result to the stored callback, while an expired timeout passes a failure instead.
 * Notices carry samples, which are decoded and sent to every listener in that sensor's listener
 * map.
 */
package sensor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.tlv.TlvGroup;
import app.tlv.TlvNode;
import app.tlv.TlvParser;

import device.config.DeviceConfigManager;

import device.manager.DeviceManager;

import com.google.gson.Gson;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdsensormgr.datatype.AccelerationInfo;
import com.altania.tdsensormgr.datatype.BarometricInfo;
import com.altania.tdsensormgr.datatype.GyroInfo;

import app.base.BaseManager;
import app.base.ResultCallback2;
import app.common.CommonUtil;
import log.Logger;
import app.text.CommandHelper;
import app.util.BelbeLorLiteCommandUtil;
import fitness.tlv.FitnessTlvUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static app.text.CommandHelper.appendLong;
import static app.text.CommandHelper.appendValue;
import static app.text.CommandHelper.newBuilder;

public class SensorManager2 extends BaseManager
{
    /**
     * Default barometric period in seconds, used when the requested period is outside 1 to 60;
     * multiplied by DATA_TIME_OFFSET it is sent as 10000.
     */
    private static final int BAROMETRIC_PRESSURE_SECONDS = 10;

    /**
     * Period written into the period tag of the acceleration period-and-batch command; the
     * gyroscope uses GYRO_INTERVAL and any other type uses IM2_ACCELERATION_INTERVAL.
     */
    private static final int ACCELERATION_INTERVAL = 10;

    private static final int GYRO_INTERVAL = 20;

    private static final int IM2_ACCELERATION_INTERVAL = 10;

    /**
     * Batch count sent for acceleration; the gyroscope sends GYRO_BATCH_COUNT (0) and other types
     * send DEFAULT_BATCH_COUNT.
     */
    private static final int ACCELERATION_BATCH_COUNT = 10;

    private static final int GYRO_BATCH_COUNT = 0;

    private static final int DEFAULT_BATCH_COUNT = 10;

    /**
     * Delay in milliseconds, 20 seconds, before TimeoutHandler fails a pending open or close
     * callback with TIME_OUT_RESULT.
     */
    private static final int TIME_OUT = 20000;

    /**
     * Guards singleton creation and the check-and-set of the pending open and close callbacks; the
     * reply and timeout handlers that clear those callbacks lock the manager instance instead.
     */
    public static final Object INSTANCE_LOCK = new Object();

    // 业务场景标识
    private static final int ITEM_ID = 21;

    // 气压命令字
    private static final int COMMAND_BAROMETRIC_PRESSURE = 6;

    // 获取device实例对象
    public static SensorManager2 instance = null;

    // 设置开启气压的回调
    public static ResultCallback2 sSetSwitchBarometricPressureOpen;

    // 设置关闭气压的回调
    public static ResultCallback2 sSetSwitchBarometricPressureClosed;

    // 设置开启加速度的回调
    public static ResultCallback2 sSetSwitchAccelerationOpen;

    // 设置关闭加速度的回调
    public static ResultCallback2 sSetSwitchAccelerationClosed;

    // 设置开启陀螺仪的回调
    public static ResultCallback2 sSetSwitchGyroOpen;

    // 设置关闭陀螺仪的回调
    public static ResultCallback2 sSetSwitchGyroClosed;

    // 对象锁
    public final static Object barometricPressureResult = new Object();

    // 对象锁
    public final static Object accelerationResult = new Object();

    // 对象锁
    public final static Object gyroResult = new Object();

    /**
     * What-codes of the delayed timeout messages, one for each sensor and action; a reply handler
     * removes the matching code, and TimeoutHandler maps each code back to its pending callback
     * field.
     */
    private static final int SET_SWITCH_OPEN_BAROMETRIC_PRESSURE_HANDLE_CODE = 1;

    private static final int SET_SWITCH_CLOSED_BAROMETRIC_PRESSURE_HANDLE_CODE = 2;

    private static final int SET_SWITCH_OPEN_ACCELERATION_HANDLE_CODE = 3;

    private static final int SET_SWITCH_CLOSED_ACCELERATION_HANDLE_CODE = 4;

    private static final int SET_SWITCH_OPEN_GYRO_HANDLE_CODE = 5;

    private static final int SET_SWITCH_CLOSED_GYRO_HANDLE_CODE = 6;

    /**
     * Barometric notice listeners keyed by a caller-chosen string; every access locks
     * barometricPressureResult, and every entry receives each decoded notice.
     */
    public static Map<String, ResultCallback2> barometricPressureListenerMap = new HashMap<String, ResultCallback2>();

    /**
     * Acceleration notice listeners; every access locks accelerationResult.
     */
    public static Map<String, ResultCallback2> accelerationListenerMap = new HashMap<String, ResultCallback2>();

    /**
     * Gyroscope notice listeners; every access locks gyroResult.
     */
    public static Map<String, ResultCallback2> gyroListenerMap = new HashMap<String, ResultCallback2>();

    /**
     * Bound to handlerThread's looper; the open and close methods post no timeout when this is
     * null, so their pending callback then waits for a reply alone.
     */
    public Handler handler;

    /**
     * Started in the constructor, so timeout messages are handled on this thread rather than on
     * the caller's thread.
     */
    public HandlerThread handlerThread;

    /**
     * Fails a pending callback whose device reply did not arrive within TIME_OUT.
     */
    public class TimeoutHandler extends Handler
    {
        public TimeoutHandler(Looper lopper)
        {
            super(lopper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Logger.info("TdSensorManager", "handleMessage msg.what=" + msg.what);
            // Holds the same monitor as the synchronized handleOpenResult and handleClosedResult,
            // so a reply and a timeout for one action cannot both pass the null check; whichever
            // runs first clears the field.
            synchronized (SensorManager2.this)
            {
            switch (msg.what)
            {
                case SET_SWITCH_OPEN_BAROMETRIC_PRESSURE_HANDLE_CODE:
                    if (sSetSwitchBarometricPressureOpen != null)
                    {
                        // Reports failure with the "timeout" string, then clears the field so the
                        // next open call is not rejected as still waiting.
                        sSetSwitchBarometricPressureOpen.onResult(RESULT_FAILED, TIME_OUT_RESULT);
                        sSetSwitchBarometricPressureOpen = null;
                    }
                    break;
                case SET_SWITCH_CLOSED_BAROMETRIC_PRESSURE_HANDLE_CODE:
                    if (sSetSwitchBarometricPressureClosed != null)
                    {
                        sSetSwitchBarometricPressureClosed.onResult(RESULT_FAILED, TIME_OUT_RESULT);
                        sSetSwitchBarometricPressureClosed = null;
                    }
                    break;
                case SET_SWITCH_OPEN_ACCELERATION_HANDLE_CODE:
                    if (sSetSwitchAccelerationOpen != null)
                    {
                        sSetSwitchAccelerationOpen.onResult(RESULT_FAILED, TIME_OUT_RESULT);
                        sSetSwitchAccelerationOpen = null;
                    }
                    break;
                case SET_SWITCH_CLOSED_ACCELERATION_HANDLE_CODE:
                    if (sSetSwitchAccelerationClosed != null)
                    {
                        sSetSwitchAccelerationClosed.onResult(RESULT_FAILED, TIME_OUT_RESULT);
                        sSetSwitchAccelerationClosed = null;
                    }
                    break;
                case SET_SWITCH_OPEN_GYRO_HANDLE_CODE:
                    if (sSetSwitchGyroOpen != null)
                    {
                        sSetSwitchGyroOpen.onResult(RESULT_FAILED, TIME_OUT_RESULT);
                        sSetSwitchGyroOpen = null;
                    }
                    break;
                case SET_SWITCH_CLOSED_GYRO_HANDLE_CODE:
                    if (sSetSwitchGyroClosed != null)
                    {
                        sSetSwitchGyroClosed.onResult(RESULT_FAILED, TIME_OUT_RESULT);
                        sSetSwitchGyroClosed = null;
                    }
                    break;
                // Codes not posted by this class are ignored.
                default:
                    break;
            }
            }
        }
    }

    /**
     * 单例模式
     *
     * @return 传感器管理实例
     */
    public static SensorManager2 getInstance()
    {
        // Creation happens under INSTANCE_LOCK so two first callers cannot build two managers,
        // each of which would start its own thread and register its own response callback.
        synchronized (INSTANCE_LOCK)
        {
            if (instance == null)
            {
                // Uses the application context, not any caller's context.
                instance = new SensorManager2(BaseApplication.appContext);
            }
        }
        return instance;
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SensorManager2(Context context)
    {
        super(context);
        // responseCallback is an instance field initializer, and those run right after
        // super(context), so it is already set when it is registered here for module ITEM_ID.
        DeviceConfigManager.getInstance().registerBaseResponseCallback(getModuleId(), responseCallback);
        handlerThread = new HandlerThread("TdSensorManager");
        // getLooper returns null for a thread that is not alive, so the thread is started before
        // the handler is built.
        handlerThread.start();
        handler = new TimeoutHandler(handlerThread.getLooper());
        Logger.info("TdSensorManager", "enter TdSensorManager!");
    }

    @Override
    public Integer getModuleId()
    {
        // The module id used to register the response callback; the same value is passed to
        // createCommand for every command built here.
        return ITEM_ID;
    }

    /**
     * Entry point for every reply to this module: it checks the data, reads the command id and
     * dispatches to open, close or notice handling.
     */
    public ResultCallback2 responseCallback = new ResultCallback2()
    {
        @Override
        public void onResult(int errorCode, Object data)
        {
            // Null data and timeout markers end here without failing anything, so a pending
            // callback then waits for its TimeoutHandler message.
            if (data == null || TlvParser.isTimeout((byte[])data))
            {
                Logger.info("TdSensorManager", "onResponse objData == null or isTimeout");
                return;
            }
            byte[] objData = (byte[])data;
            Logger.printData("02",1,  "TdSensorManager", "getResult():", BelbeLorLiteCommandUtil.bytesToHexUpper(objData));
            String receivedData = BelbeLorLiteCommandUtil.bytesToHexUpper(objData);
            // Each byte is two hex characters, so four characters or fewer means only the two
            // header bytes and no TLV body.
            if (receivedData.length() <= 4)
            {
                Logger.error("TdSensorManager", "getResult received tlv error");
                return;
            }
            // The second header byte is the command id; for example, hex whose third and fourth
            // characters are "81" gives 0x81 = 129, NOTICE_COMMAND_ID, and "02" gives
            // USER_CLOSE_COMMAND_ID.
            String subMessageHead = receivedData.substring(2, 4);
            // A pair that is not hex parses to the default 0, which matches no case and is only
            // logged.
            int messageHead = CommonUtil.parseIntOrDefault(subMessageHead, 0, 16);
            switch (messageHead)
            {
                case USER_SET_COMMAND_ID:
                    handleOpenResult(objData);
                    break;
                case NOTICE_COMMAND_ID:
                    handleNotice(objData);
                    break;
                case USER_CLOSE_COMMAND_ID:
                    handleClosedResult(objData);
                    break;
                // Period and period-and-batch replies are only logged; an open call's result comes
                // from the reply to the switch command sent after them.
                case PERIOD_COMMAND_ID:
                    Logger.info("TdSensorManager", "getResult PERIOD_COMMAND_ID");
                    break;
                case PERIOD_AND_BATCH_COUNT_COMMAND_ID:
                    Logger.info("TdSensorManager", "getResult PERIOD_AND_BATCH_COUNT_COMMAND_ID");
                    break;
                default:
                    Logger.info("TdSensorManager", CommandHelper.concatWithInt(
                            "getResult default head:", messageHead));
                    break;
            }
        }
    };

    /**
     * Data passed with RESULT_FAILED when TimeoutHandler fails a pending callback.
     */
    private static final String TIME_OUT_RESULT = "timeout";

    private static final int RESULT_SUCCESS = 0;

    private static final int RESULT_FAILED = -1;

    // 设备返回的成功码
    private static final int CMD_SET_SUCCESS_CODE = 100000;

    /**
     * Command ids, matched against the second header byte of a reply and passed to createCommand
     * for requests.
     */
    private static final int USER_SET_COMMAND_ID = 1;

    /**
     * Also appended first in every request body built here, ahead of the one-byte body length.
     */
    private static final int NOTICE_COMMAND_ID = 129;

    private static final int USER_CLOSE_COMMAND_ID = 2;

    // 上报周期命令
    private static final int PERIOD_COMMAND_ID = 3;

    // 传感器主动上报间隔和批处理数量
    private static final int PERIOD_AND_BATCH_COUNT_COMMAND_ID = 4;

    /**
     * Top-level tag in which a notice names its sensor type.
     */
    private static final int TAG_BELBELOR_LITE_ID = 1;

    /**
     * Tag of the sensor type TLV that starts every request body.
     */
    private static final int TAG_BELBELOR_LITE_TYPE = 2;

    /**
     * Tag of the one-byte entry carrying SWITCH_OPEN that every open-side request includes.
     */
    private static final int TAG_BELBELOR_LITE_LEN = 3;

    /**
     * Tag of the result code in a reply; it can appear at top level or inside a child group, see
     * getResultCode.
     */
    private static final int TAG_BELBELOR_LITE_ERROR_CODE = 127;

    /**
     * TAG_BELBELOR_LITE_SWITCH and TAG_BELBELOR_LITE_PERIOD share the value 4. They appear in
     * different commands, never in the same payload.
     */
    private static final int TAG_BELBELOR_LITE_SWITCH = 4;

    private static final int TAG_BELBELOR_LITE_PERIOD = 4;

    private static final int TAG_BELBELOR_LITE_BATCH_COUNT = 5;

    /**
     * Tag whose value holds the raw sample bytes in a notice.
     */
    private static final int TAG_BELBELOR_CERTIFICATE_NOTICE_SENSOR_VALUE = 3;

    /**
     * Tag carrying the sensor type inside the child groups of a reply. Notices carry the type in
     * the top-level tag TAG_BELBELOR_LITE_ID instead.
     */
    private static final int JUDGE_SENSOR_TYPE = 2;

    /**
     * Sensor type values written in the type tag and read back from replies; barometric pressure
     * uses COMMAND_BAROMETRIC_PRESSURE (6) as its type.
     */
    private static final int SENSOR_TYPE_ACCELERATION = 0;

    private static final int SENSOR_TYPE_GYROSCOPE = 1;

    /**
     * Value of the TAG_BELBELOR_LITE_LEN entry in open-side requests, and the switch value sent
     * for barometric pressure.
     */
    private static final int SWITCH_OPEN = 0;

    // 单字节值的长度
    private static final int DEFAULT_LENGTH = 1;

    // 四字节值的长度
    private static final int PERIOD_VALUE_LENGTH = 4;

    /**
     * Multiplier applied to a barometric period given in seconds, so 10 is sent as 10000; other
     * types in sendPeriodCommand send this value alone.
     */
    private static final int DATA_TIME_OFFSET = 1000;

    /**
     * 调用Acceleration命令字，设置开启Acceleration
     *
     * @param samp1 未使用
     * @param samp2 未使用
     * @param listener 结果回调
     * @param businessId 调用方标识
     */
    public void setSwitchAccelerationOpen(int samp1, int samp2, ResultCallback2 listener, String businessId)
    {
        // The whole method holds INSTANCE_LOCK, so another open call cannot interleave its checks,
        // callback store and sends with this one.
        synchronized (INSTANCE_LOCK)
        {
            Logger.info("TdSensorManager", "Enter setSwitchAccelerationOpen caller: " + businessId);
            // A null listener is dropped, since there is no one to report to.
            if (null == listener)
            {
                Logger.error("TdSensorManager", "setSwitchAccelerationOpen callback == null");
                return;
            }
            // With no device info, the caller gets RESULT_FAILED with "no_device_connect", and
            // nothing is stored or sent.
            if (DeviceManager.getInstance().getDeviceInfo() == null)
            {
                Logger.error("TdSensorManager", "setSwitchAccelerationOpen deviceInfo == null");
                listener.onResult(RESULT_FAILED, "no_device_connect");
                return;
            }
            // Only one acceleration open can be pending; a second caller fails at once with null
            // data while the first waits for its reply or timeout.
            if (sSetSwitchAccelerationOpen != null)
            {
                Logger.warn("TdSensorManager", "setSwitchAccelerationOpen waiting!");
                listener.onResult(RESULT_FAILED, null);
                return;
            }
            sSetSwitchAccelerationOpen = listener;
            if (null != handler)
            {
                // The timeout is armed before sending, so a reply that arrives quickly finds the
                // message to remove.
                handler.sendEmptyMessageDelayed(SET_SWITCH_OPEN_ACCELERATION_HANDLE_CODE, TIME_OUT);
            }
            // Period and batch settings are sent first; the switch command's USER_SET_COMMAND_ID
            // reply is the one that completes the pending callback.
            sendPeriodAndBatchCommand(SENSOR_TYPE_ACCELERATION);
            sendSwitchCommand(SENSOR_TYPE_ACCELERATION);
        }
    }

    /**
     * 调用Acceleration命令字，设置关闭Acceleration
     *
     * @param listener 结果回调
     * @param businessId 调用方标识
     */
    public void setSwitchAccelerationClosed(ResultCallback2 listener, String businessId)
    {
        // The listener and device checks run before INSTANCE_LOCK is taken; only the check-and-set
        // of the pending close callback is locked, and the timeout and close command follow
        // outside it.
        Logger.info("TdSensorManager", CommandHelper.concat("Enter setSwitchAccelerationClosed caller: ", businessId));
        if (null == listener)
        {
            Logger.error("TdSensorManager", "setSwitchAccelerationClosed callback == null");
            return;
        }
        if (DeviceManager.getInstance().getDeviceInfo() == null)
        {
            Logger.error("TdSensorManager", "setSwitchAccelerationClosed deviceInfo == null");
            listener.onResult(RESULT_FAILED, "no_device_connect");
            return;
        }
        synchronized (INSTANCE_LOCK)
        {
            // A second acceleration close while one is pending fails at once with null data.
            if (sSetSwitchAccelerationClosed != null)
            {
                Logger.warn("TdSensorManager", "setSwitchAccelerationClosed waiting!");
                listener.onResult(RESULT_FAILED, null);
                return;
            }
            sSetSwitchAccelerationClosed = listener;
        }
        if (null != handler)
        {
            handler.sendEmptyMessageDelayed(SET_SWITCH_CLOSED_ACCELERATION_HANDLE_CODE, TIME_OUT);
        }
        // Its USER_CLOSE_COMMAND_ID reply goes to handleClosedResult, which cancels the timeout
        // posted above.
        sendCloseCommand(SENSOR_TYPE_ACCELERATION);
    }

    /**
     * Sends the period-and-batch command: a type TLV, the one-byte TAG_BELBELOR_LITE_LEN entry, a
     * four-byte period TLV and a four-byte batch count TLV, with values chosen by sensor type.
     */
    public final synchronized void sendPeriodAndBatchCommand(int commandType)
    {
        DeviceCommand deviceCommand = CommandHelper.createCommand(ITEM_ID, PERIOD_AND_BATCH_COUNT_COMMAND_ID);
        // Each TLV string is built from the inside out: the tag is appended to an empty builder,
        // then the length, then the value.
        String tagType = appendValue(commandType,
                newBuilder(appendValue(DEFAULT_LENGTH, newBuilder(appendValue(TAG_BELBELOR_LITE_TYPE,
                        newBuilder(""))))));
        String sensorSwitch = appendValue(SWITCH_OPEN,
                newBuilder(appendValue(DEFAULT_LENGTH, newBuilder(appendValue(TAG_BELBELOR_LITE_LEN,
                        newBuilder(""))))));
        // Only the tag and the length 4 are built here; appendLong adds the value in the branch
        // below.
        String tagTime = appendValue(PERIOD_VALUE_LENGTH,
                newBuilder(appendValue(TAG_BELBELOR_LITE_PERIOD, newBuilder(""))));
        String periodSeconds;
        // Acceleration sends ACCELERATION_INTERVAL, the gyroscope sends GYRO_INTERVAL and any
        // other type sends IM2_ACCELERATION_INTERVAL.
        if (commandType == SENSOR_TYPE_ACCELERATION)
        {
            periodSeconds = appendLong(ACCELERATION_INTERVAL, newBuilder(tagTime));
        }
        else if (commandType == SENSOR_TYPE_GYROSCOPE)
        {
            periodSeconds = appendLong(GYRO_INTERVAL, newBuilder(tagTime));
        }
        else
        {
            periodSeconds = appendLong(IM2_ACCELERATION_INTERVAL, newBuilder(tagTime));
        }

        String tagBatchCount = appendValue(PERIOD_VALUE_LENGTH,
                newBuilder(appendValue(TAG_BELBELOR_LITE_BATCH_COUNT, newBuilder(""))));
        String batchCountValue;
        // Batch count is 10 for acceleration, 0 for the gyroscope and 10 for anything else.
        if (commandType == SENSOR_TYPE_ACCELERATION)
        {
            batchCountValue = appendLong(ACCELERATION_BATCH_COUNT, newBuilder(tagBatchCount));
        }
        else
        {
            if (commandType == SENSOR_TYPE_GYROSCOPE)
            {
                batchCountValue = appendLong(GYRO_BATCH_COUNT, newBuilder(tagBatchCount));
            }
            else
            {
                batchCountValue = appendLong(DEFAULT_BATCH_COUNT, newBuilder(tagBatchCount));
            }
        }
        // The body is NOTICE_COMMAND_ID, one length byte, then the four TLVs. The length is the
        // sum of the four hex string lengths, each halved to give bytes; for example, two 3-byte
        // TLVs and two 6-byte TLVs give 3+3+6+6 = 18.
        String commandValue = newBuilder(appendValue(NOTICE_COMMAND_ID,
                newBuilder(""))).append(BelbeLorLiteCommandUtil.byteToHex(
                batchCountValue.length() / 2 + (periodSeconds.length() / 2
                        + (sensorSwitch.length() / 2 + tagType.length() / 2))))
                .toString() + tagType + sensorSwitch + periodSeconds + batchCountValue;
        byte[] contents = BelbeLorLiteCommandUtil.hexToBytes(commandValue);
        // The data length is the size of the whole body, including the leading bytes, not the TLV
        // length written inside it.
        deviceCommand.setDataLength(contents.length);
        deviceCommand.setDataContents(contents);
        DeviceManager.getInstance().sendDeviceCommand(deviceCommand);
    }

    /**
     * Sends the period command: a type TLV, the same TAG_BELBELOR_LITE_LEN entry as the other open
     * requests, and a four-byte period TLV.
     */
    public final synchronized void sendPeriodCommand(int time, int commandType)
    {
        DeviceCommand deviceCommand = CommandHelper.createCommand(ITEM_ID, PERIOD_COMMAND_ID);
        String tagType = appendValue(commandType,
                newBuilder(appendValue(DEFAULT_LENGTH, newBuilder(appendValue(TAG_BELBELOR_LITE_TYPE,
                        newBuilder(""))))));
        String sensorSwitch = appendValue(SWITCH_OPEN,
                newBuilder(appendValue(DEFAULT_LENGTH, newBuilder(appendValue(TAG_BELBELOR_LITE_LEN,
                        newBuilder(""))))));
        String tagTime = appendValue(PERIOD_VALUE_LENGTH,
                newBuilder(appendValue(TAG_BELBELOR_LITE_PERIOD, newBuilder(""))));
        String periodSeconds;
        // A barometric period of 1 to 60 seconds is scaled by DATA_TIME_OFFSET, so 30 sends 30000;
        // 0, negative values or 61 fall back to 10 seconds and send 10000.
        if (commandType == COMMAND_BAROMETRIC_PRESSURE)
        {
            if (time > 0 && time <= 60)
            {
                periodSeconds = appendLong(DATA_TIME_OFFSET * time, newBuilder(tagTime));
            }
            else
            {
                // 当在规定范围外的，默认设置为10s
                periodSeconds = appendLong(DATA_TIME_OFFSET * BAROMETRIC_PRESSURE_SECONDS, newBuilder(tagTime));
            }
        }
        else
        {
            // Any other type ignores time and sends DATA_TIME_OFFSET itself.
            periodSeconds =
                    appendLong(DATA_TIME_OFFSET, newBuilder(tagTime));
        }
        // Here the length byte covers three TLVs: type, TAG_BELBELOR_LITE_LEN entry and period.
        String commandValue = newBuilder(appendValue(NOTICE_COMMAND_ID,
                newBuilder(""))).append(BelbeLorLiteCommandUtil.byteToHex(
                periodSeconds.length() / 2 + (sensorSwitch.length() / 2 + tagType.length() / 2)))
                .toString() + tagType + sensorSwitch + periodSeconds;
        byte[] contents = BelbeLorLiteCommandUtil.hexToBytes(commandValue);
        deviceCommand.setDataLength(contents.length);
        deviceCommand.setDataContents(contents);
        DeviceManager.getInstance().sendDeviceCommand(deviceCommand);
    }

    /**
     * Sends the switch command, whose USER_SET_COMMAND_ID reply is handled by handleOpenResult;
     * its last TLV is a one-byte switch value that depends on the type.
     */
    public final synchronized void sendSwitchCommand(int commandType)
    {
        DeviceCommand deviceCommand = CommandHelper.createCommand(ITEM_ID, USER_SET_COMMAND_ID);
        String tagType = appendValue(commandType,
                newBuilder(appendValue(DEFAULT_LENGTH, newBuilder(appendValue(TAG_BELBELOR_LITE_TYPE,
                        newBuilder(""))))));
        String sensorSwitch = appendValue(SWITCH_OPEN,
                newBuilder(appendValue(DEFAULT_LENGTH, newBuilder(appendValue(TAG_BELBELOR_LITE_LEN,
                        newBuilder(""))))));
        String tagSwitch = appendValue(DEFAULT_LENGTH,
                newBuilder(appendValue(TAG_BELBELOR_LITE_SWITCH, newBuilder(""))));

        String switchType;
        // Barometric and unknown types send SWITCH_OPEN (0); acceleration sends 1 (type 0 plus
        // one) and the gyroscope sends 2 (type 1 plus one).
        if (commandType == COMMAND_BAROMETRIC_PRESSURE)
        {
            switchType = appendValue(SWITCH_OPEN, newBuilder(tagSwitch));
        }
        else
        {
            if (commandType == SENSOR_TYPE_ACCELERATION)
            {
                switchType = appendValue(SENSOR_TYPE_ACCELERATION + 1, newBuilder(tagSwitch));
            }
            else
            {
                if (commandType == SENSOR_TYPE_GYROSCOPE)
                {
                    switchType = appendValue(SENSOR_TYPE_GYROSCOPE + 1, newBuilder(tagSwitch));
                }
                else
                {
                    switchType = appendValue(SWITCH_OPEN, newBuilder(tagSwitch));
                }
            }
        }
        String commandValue = newBuilder(appendValue(NOTICE_COMMAND_ID,
                newBuilder(""))).append(BelbeLorLiteCommandUtil.byteToHex(
                switchType.length() / 2 + (sensorSwitch.length() / 2 + tagType.length() / 2)))
                .toString() + tagType + sensorSwitch + switchType;
        byte[] contents = BelbeLorLiteCommandUtil.hexToBytes(commandValue);
        deviceCommand.setDataLength(contents.length);
        deviceCommand.setDataContents(contents);
        DeviceManager.getInstance().sendDeviceCommand(deviceCommand);
    }

    /**
     * A close request carries only the type TLV, so the length byte is that TLV's byte count.
     */
    public final synchronized void sendCloseCommand(int commandType)
    {
        DeviceCommand deviceCommand = CommandHelper.createCommand(ITEM_ID, USER_CLOSE_COMMAND_ID);
        String tagType = appendValue(commandType,
                newBuilder(appendValue(DEFAULT_LENGTH, newBuilder(appendValue(TAG_BELBELOR_LITE_TYPE,
                        newBuilder(""))))));
        String commandValue = newBuilder(appendValue(NOTICE_COMMAND_ID,
                newBuilder(""))).append(BelbeLorLiteCommandUtil.byteToHex(tagType.length() / 2))
                .toString() + tagType;
        byte[] contents = BelbeLorLiteCommandUtil.hexToBytes(commandValue);
        deviceCommand.setDataLength(contents.length);
        deviceCommand.setDataContents(contents);
        DeviceManager.getInstance().sendDeviceCommand(deviceCommand);
    }

    /**
     * Finds the sensor type in the reply's child groups, cancels that sensor's open timeout, and
     * passes the result code to the pending open callback before clearing it; this runs under the
     * instance monitor shared with TimeoutHandler.
     */
    public final synchronized void handleOpenResult(byte[] objData)
    {
        int sensorType = judgeSensorType(objData);
        Logger.info("TdSensorManager", CommandHelper.concatWithInt("handleOpenResult sensorType:", sensorType));
        // A type of -1, from an unparsable reply or one without a type tag, matches no branch, so
        // nothing is completed and the timeout still fires later.
        if (sensorType == COMMAND_BAROMETRIC_PRESSURE)
        {
            Logger.info("TdSensorManager", "handleOpenBarometricPressureResult");
            if (handler != null && handler.hasMessages(SET_SWITCH_OPEN_BAROMETRIC_PRESSURE_HANDLE_CODE))
            {
                // Removing the message stops TimeoutHandler from failing a callback that is about
                // to receive the device's real code.
                handler.removeMessages(SET_SWITCH_OPEN_BAROMETRIC_PRESSURE_HANDLE_CODE);
            }
            // The code is computed even when no callback is pending, for example after a timeout,
            // and the reply is then discarded.
            int resultCode = getResultCode(objData);
            if (sSetSwitchBarometricPressureOpen != null)
            {
                sSetSwitchBarometricPressureOpen.onResult(resultCode, null);
                sSetSwitchBarometricPressureOpen = null;
            }
        }
        else
        {
            if (sensorType == SENSOR_TYPE_ACCELERATION)
            {
                Logger.info("TdSensorManager", "handleOpenAccelerationResult");
                if (handler != null && handler.hasMessages(SET_SWITCH_OPEN_ACCELERATION_HANDLE_CODE))
                {
                    handler.removeMessages(SET_SWITCH_OPEN_ACCELERATION_HANDLE_CODE);
                }
                int resultCode = getResultCode(objData);
                if (sSetSwitchAccelerationOpen != null)
                {
                    sSetSwitchAccelerationOpen.onResult(resultCode, null);
                    sSetSwitchAccelerationOpen = null;
                }
            }
            else
            {
                if (sensorType == SENSOR_TYPE_GYROSCOPE)
                {
                    Logger.info("TdSensorManager", "handleOpenGyroResult");
                    if (handler != null && handler.hasMessages(SET_SWITCH_OPEN_GYRO_HANDLE_CODE))
                    {
                        handler.removeMessages(SET_SWITCH_OPEN_GYRO_HANDLE_CODE);
                    }
                    int resultCode = getResultCode(objData);
                    if (sSetSwitchGyroOpen != null)
                    {
                        sSetSwitchGyroOpen.onResult(resultCode, null);
                        sSetSwitchGyroOpen = null;
                    }
                }
            }
        }
    }

    /**
     * Does for close replies what handleOpenResult does for open replies, using the close timeout
     * codes and the close callback fields.
     */
    public final synchronized void handleClosedResult(byte[] objData)
    {
        int sensorType = judgeSensorType(objData);
        Logger.info("TdSensorManager", CommandHelper.concatWithInt("handleClosedResult sensorType:", sensorType));
        if (sensorType == COMMAND_BAROMETRIC_PRESSURE)
        {
            Logger.info("TdSensorManager", "handleClosedBarometricPressureResult");
            if (handler != null && handler.hasMessages(SET_SWITCH_CLOSED_BAROMETRIC_PRESSURE_HANDLE_CODE))
            {
                handler.removeMessages(SET_SWITCH_CLOSED_BAROMETRIC_PRESSURE_HANDLE_CODE);
            }
            int resultCode = getResultCode(objData);
            if (sSetSwitchBarometricPressureClosed != null)
            {
                sSetSwitchBarometricPressureClosed.onResult(resultCode, null);
                sSetSwitchBarometricPressureClosed = null;
            }
        }
        else
        {
            if (sensorType == SENSOR_TYPE_ACCELERATION)
            {
                Logger.info("TdSensorManager", "handleClosedAccelerationResult");
                if (handler != null && handler.hasMessages(SET_SWITCH_CLOSED_ACCELERATION_HANDLE_CODE))
                {
                    handler.removeMessages(SET_SWITCH_CLOSED_ACCELERATION_HANDLE_CODE);
                }
                int resultCode = getResultCode(objData);
                if (sSetSwitchAccelerationClosed != null)
                {
                    sSetSwitchAccelerationClosed.onResult(resultCode, null);
                    sSetSwitchAccelerationClosed = null;
                }
            }
            else
            {
                if (sensorType == SENSOR_TYPE_GYROSCOPE)
                {
                    Logger.info("TdSensorManager", "handleClosedGyroResult");
                    if (handler != null && handler.hasMessages(SET_SWITCH_CLOSED_GYRO_HANDLE_CODE))
                    {
                        handler.removeMessages(SET_SWITCH_CLOSED_GYRO_HANDLE_CODE);
                    }
                    int resultCode = getResultCode(objData);
                    if (sSetSwitchGyroClosed != null)
                    {
                        sSetSwitchGyroClosed.onResult(resultCode, null);
                        sSetSwitchGyroClosed = null;
                    }
                }
            }
        }
    }

    /**
     * The notice's sensor type comes from the first top-level TAG_BELBELOR_LITE_ID tag. On a parse
     * failure, or when no such tag exists, the type stays -1 and the notice is dropped.
     */
    public final synchronized void handleNotice(byte[] objData)
    {
        int sensorType = -1; // 解析 TLV的 传感器类型
        try
        {
            String bytesHex = BelbeLorLiteCommandUtil.bytesToHexUpper(objData);
            // Dropping the first four hex characters skips the two header bytes, so the parser
            // sees only the TLV body.
            String receivedData = bytesHex.substring(4, bytesHex.length());
            TlvParser parser = new TlvParser();
            TlvGroup group = parser.parse(receivedData);
            List<TlvNode> nodeList = group.tags;
            // Only top-level tags are searched here, while judgeSensorType reads child groups.
            for (TlvNode node : nodeList)
            {
                if (CommonUtil.parseHexInt(node.tag) == TAG_BELBELOR_LITE_ID)
                {
                    sensorType = CommonUtil.parseHexInt(node.value);
                    break;
                }
            }
        }
        catch (TLVException e)
        {
            Logger.warn("TdSensorManager", "TLVException judgeNoticeSensorType default e:" + e.getMessage());
        }

        Logger.printData("02",1, "TdSensorManager", "handNotice sensorValue", sensorType);

        // Any type other than 6, 0 or 1, including -1, reaches no handler, and the notice is
        // ignored.
        if (sensorType == COMMAND_BAROMETRIC_PRESSURE)
        {
            handleBarometricPressureNotice(objData);
        }
        else
        {
            if (sensorType == SENSOR_TYPE_ACCELERATION)
            {
                handleAccelerationNotice(objData);
            }
            else
            {
                if (sensorType == SENSOR_TYPE_GYROSCOPE)
                {
                    handleGyroNotice(objData);
                }
            }
        }
    }

    /**
     * Returns the value of the first JUDGE_SENSOR_TYPE tag found while scanning child groups in
     * order. It returns -1 when the body has no child groups, has no such tag, or fails to parse.
     * The method takes no lock of its own; its callers already hold the instance monitor.
     */
    public final int judgeSensorType(byte[] objData)
    {
        try
        {
            String bytesHex = BelbeLorLiteCommandUtil.bytesToHexUpper(objData);
            String receivedData = bytesHex.substring(4, bytesHex.length());
            TlvParser parser = new TlvParser();
            TlvGroup group = parser.parse(receivedData);

            // Top-level tags are not searched, only tags inside child groups.
            List<TlvGroup> groupList = group.children;
            if (null == groupList)
            {
                Logger.error("TdSensorManager", "tlvFathers is null");
                return -1; // 无效数据 返回-1
            }
            for (TlvGroup childGroup : groupList)
            {
                List<TlvNode> nodeList = childGroup.tags;
                for (TlvNode node : nodeList)
                {
                    if (CommonUtil.parseHexInt(node.tag) == JUDGE_SENSOR_TYPE)
                    {
                        return CommonUtil.parseHexInt(node.value);
                    }
                }
            }

        }
        catch (TLVException e)
        {
            Logger.error("TdSensorManager", "TLVException judgeSensorType e:" + e.getMessage());
        }
        return -1; // 无效数据 返回-1
    }

    /**
     * Returns the device result for an open or close reply, which can take two layouts. If the
     * error code is the first top-level tag, parseErrorCode's value is returned: 0 on success,
     * otherwise the device's value unchanged. If it sits in a child group, success maps to
     * RESULT_SUCCESS and anything else to RESULT_FAILED.
     */
    public final int getResultCode(byte[] objData)
    {
        synchronized (this)
        {
            // Stays RESULT_FAILED when no error-code tag is found or when anything throws, because
            // the catch below handles every Exception.
            int result = RESULT_FAILED;
            try
            {
                // Byte 2 is the first tag after the header. The error code tag there means the
                // error code sits at top level rather than in a child group.
                if (objData[2] == TAG_BELBELOR_LITE_ERROR_CODE)
                {
                    // A top-level 100000 returns 0, and any other value is returned as is, so
                    // callers can receive codes other than 0 and -1.
                    int errorCode = parseErrorCode(objData);
                    Logger.error("TdSensorManager", "getResultCode errorCode:" + errorCode);
                    return errorCode;
                }
                String bytesHex = BelbeLorLiteCommandUtil.bytesToHexUpper(objData);
                String receivedData = bytesHex.substring(4, bytesHex.length());
                TlvParser parser = new TlvParser();
                TlvGroup group = parser.parse(receivedData);

                List<TlvGroup> groupList = group.children;
                // Child groups are searched in order, and the first error-code tag found decides
                // the result; a null children list throws and is caught below.
                for (TlvGroup childGroup : groupList)
                {
                    List<TlvNode> nodeList = childGroup.tags;
                    for (TlvNode node : nodeList)
                    {
                        if (CommonUtil.parseHexInt(node.tag) == TAG_BELBELOR_LITE_ERROR_CODE)
                        {
                            int errorCode = CommonUtil.parseHexInt(node.value);
                            Logger.info("TdSensorManager", "onResponse result " + errorCode);
                            // For example, 100000 gives RESULT_SUCCESS (0), while 100001 gives
                            // RESULT_FAILED (-1).
                            if (errorCode == CMD_SET_SUCCESS_CODE)
                            {
                                result = RESULT_SUCCESS;
                            }
                            return result;
                        }
                    }
                }

            }
            catch (Exception e)
            {
                Logger.error("TdSensorManager", CommandHelper.appendError(e, newBuilder("getResultCode Exception")));
            }
            Logger.info("TdSensorManager", CommandHelper.concatWithInt("getResultCode resultCode", result));
            return result;
        }
    }

    /**
     * Reads the result code from a reply's top-level tags, and parse failures reach the caller as
     * TLVException. Only arr[0] is used: each top-level error-code tag overwrites it, so the last
     * one counts. If tags exist but none is an error-code tag, arr[0] keeps its initial 0, and 0
     * is returned.
     */
    public static int parseErrorCode(byte[] objData) throws TLVException
    {
        String bytesHex = BelbeLorLiteCommandUtil.bytesToHexUpper(objData);
        String data = bytesHex.substring(4, bytesHex.length());
        TlvParser tlvParser = new TlvParser();
        TlvGroup rootGroup = tlvParser.parse(data);
        List<TlvNode> nodeList = rootGroup.tags;
        int arrLength = nodeList.size();
        int[] arr = new int[arrLength];
        for (int i = 0; i < arrLength; i++)
        {
            String errorCode = nodeList.get(i).value;
            int errorTag = CommonUtil.parseHexInt(nodeList.get(i).tag);
            switch (errorTag)
            {
                case TAG_BELBELOR_LITE_ERROR_CODE:
                    if (arrLength > 0)
                    {
                        arr[0] = CommonUtil.parseHexInt(errorCode);
                    }
                    break;
                default:
                    Logger.warn("TdSensorManager", "unTlvGetErrorCode default");
                    break;
            }
        }
        // An empty top-level tag list returns -1, the same value as RESULT_FAILED.
        if (arrLength == 0)
        {
            Logger.warn("TdSensorManager", "arrs length is 0");
            return -1;
        }
        Logger.info("TdSensorManager", CommandHelper.newBuilder("Error Code:").append(arr[0]).toString());
        int errorCode = arr[0];
        // The success code is turned into 0 to match RESULT_SUCCESS; for example, 100000 returns
        // 0.
        if (errorCode == CMD_SET_SUCCESS_CODE)
        {
            errorCode = 0;
        }
        return errorCode;
    }

    /**
     * Turns each sample tag of a barometric notice into one BarometricInfo, then gives the list to
     * every barometric listener as the map built by FitnessTlvUtil.buildResponseMap; it runs under
     * the instance monitor because handleNotice is synchronized.
     */
    public final void handleBarometricPressureNotice(byte[] objData)
    {
        Logger.printData("02",1, "TdSensorManager", "handleBarometricPressureNotice original data ",
                BelbeLorLiteCommandUtil.bytesToHexUpper(objData));
        try
        {
            String bytesHex = BelbeLorLiteCommandUtil.bytesToHexUpper(objData);
            String receivedData = bytesHex.substring(4, bytesHex.length());
            TlvParser parser = new TlvParser();
            TlvGroup group = parser.parse(receivedData);
            List<BarometricInfo> sensorInfoArrayList = new ArrayList<BarometricInfo>();
            List<TlvNode> nodeList = group.tags;
            for (TlvNode node : nodeList)
            {
                if (CommonUtil.parseHexInt(node.tag) == TAG_BELBELOR_CERTIFICATE_NOTICE_SENSOR_VALUE)
                {
                    BarometricInfo barometricInfo = new BarometricInfo();
                    try
                    {
                        byte[] sensorBytes = BelbeLorLiteCommandUtil.hexToBytes(node.value);
                        ByteBuffer bb = ByteBuffer.wrap(sensorBytes).order(ByteOrder.LITTLE_ENDIAN);
                        // Reads the first four bytes as a little-endian int, so bytes 10 27 00 00
                        // give 0x2710 = 10000; any bytes after the first four are ignored.
                        barometricInfo.setBarometric(bb.getInt());
                    }
                    catch (Exception e)
                    {
                        // A value shorter than four bytes, or one that is not valid hex, ends
                        // here, and the sample is still added with pressure 0.
                        Logger.error("TdSensorManager", "Exception e:" + e.getMessage());
                        barometricInfo.setBarometric(0);
                    }
                    // The timestamp is the time of parsing, not a time sent by the device.
                    barometricInfo.setTimeInfo(System.currentTimeMillis());
                    sensorInfoArrayList.add(barometricInfo);
                }
            }
            // Holding barometricPressureResult stops add and remove calls from changing the map
            // during iteration; listeners are called while the lock is held, and buildResponseMap
            // runs once per listener.
            synchronized (barometricPressureResult)
            {
                for (Map.Entry<String, ResultCallback2> entry : barometricPressureListenerMap.entrySet())
                {
                    ResultCallback2 entryValue = entry.getValue();
                    if (entryValue != null)
                    {
                        entryValue.onResult(RESULT_SUCCESS,
                                FitnessTlvUtil.buildResponseMap(sensorInfoArrayList,
                                        "notificationBarometricPressureInfo"));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // If the notice as a whole fails to parse, the failure is logged and no listener is
            // called.
            Logger.error("TdSensorManager", CommandHelper.appendError(e, newBuilder("Exception e:")));
        }
    }

    /**
     * Each sample tag's value is read as consecutive six-byte records of three little-endian
     * signed 16-bit axes, and each record becomes one AccelerationInfo. Records from all sample
     * tags go into one list, which is sent as JSON to every acceleration listener.
     */
    public final void handleAccelerationNotice(byte[] objData)
    {
        Logger.printData("02",1, "TdSensorManager", "handleAccelerationNotice original data ",
                BelbeLorLiteCommandUtil.bytesToHexUpper(objData));
        try
        {
            String bytesHex = BelbeLorLiteCommandUtil.bytesToHexUpper(objData);
            String receivedData = bytesHex.substring(4, bytesHex.length());
            TlvParser parser = new TlvParser();
            TlvGroup group = parser.parse(receivedData);
            List<AccelerationInfo> sensorInfoArrayList = new ArrayList<AccelerationInfo>();
            List<TlvNode> nodeList = group.tags;
            for (TlvNode node : nodeList)
            {
                if (CommonUtil.parseHexInt(node.tag) == TAG_BELBELOR_CERTIFICATE_NOTICE_SENSOR_VALUE)
                {
                    try
                    {
                        byte[] sensorBytes = BelbeLorLiteCommandUtil.hexToBytes(node.value);
                        ByteBuffer bb = ByteBuffer.wrap(sensorBytes).order(ByteOrder.LITTLE_ENDIAN);
                        // For example, 18 bytes give three samples; with 20 bytes, three samples
                        // are added and the fourth record's second getShort throws, and the catch
                        // below keeps the samples already added.
                        while (bb.position() < bb.capacity())
                        {
                            AccelerationInfo accelerationInfo = new AccelerationInfo();
                            short aAxis = bb.getShort();
                            short bAxis = bb.getShort();
                            short rAxis = bb.getShort();
                            accelerationInfo.setxCoordinates(aAxis);
                            accelerationInfo.setyCoordinates(bAxis);
                            accelerationInfo.setzCoordinates(rAxis);
                            // Every sample in a batch gets the time of parsing, so timestamps
                            // within a batch differ only by how long the loop takes.
                            accelerationInfo.setTimeInfo(System.currentTimeMillis());
                            sensorInfoArrayList.add(accelerationInfo);
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.error("TdSensorManager", "Exception e:" + e.getMessage());
                    }
                }
            }
            // Listeners are called even when no sample was decoded, and each then receives an
            // empty JSON array.
            synchronized (accelerationResult)
            {
                for (Map.Entry<String, ResultCallback2> entry : accelerationListenerMap.entrySet())
                {
                    ResultCallback2 entryValue = entry.getValue();
                    if (entryValue != null)
                    {
                        try
                        {
                            // Serialisation runs once per listener; if it or a listener throws,
                            // the failure is logged and the remaining listeners are still called.
                            String jsonString = new Gson().toJson(sensorInfoArrayList);
                            entryValue.onResult(RESULT_SUCCESS, jsonString);
                        }
                        catch (Exception e)
                        {
                            Logger.error("TdSensorManager", "Exception e:" + e.getMessage());
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.error("TdSensorManager", CommandHelper.appendError(e, newBuilder("handleAccelerationNotice Exception e:")));
        }
    }

    /**
     * Uses the same record layout as acceleration notices; the axes are stored through setaAxis,
     * setbAxis and setrAxis, and the list is delivered as JSON to the gyroscope listeners.
     */
    public final void handleGyroNotice(byte[] objData)
    {
        Logger.printData("02",1, "TdSensorManager", "handleGyroNotice original data ",
                BelbeLorLiteCommandUtil.bytesToHexUpper(objData));
        try
        {
            String bytesHex = BelbeLorLiteCommandUtil.bytesToHexUpper(objData);
            String receivedData = bytesHex.substring(4, bytesHex.length());
            TlvParser parser = new TlvParser();
            TlvGroup group = parser.parse(receivedData);
            List<GyroInfo> gyroInfoArrayList = new ArrayList<GyroInfo>();
            List<TlvNode> nodeList = group.tags;
            for (TlvNode node : nodeList)
            {
                if (CommonUtil.parseHexInt(node.tag) == TAG_BELBELOR_CERTIFICATE_NOTICE_SENSOR_VALUE)
                {
                    try
                    {
                        byte[] sensorBytes = BelbeLorLiteCommandUtil.hexToBytes(node.value);
                        ByteBuffer bb = ByteBuffer.wrap(sensorBytes).order(ByteOrder.LITTLE_ENDIAN);
                        // Six bytes per record, as in handleAccelerationNotice; a trailing partial
                        // record throws, and samples read before it are kept.
                        while (bb.position() < bb.capacity())
                        {
                            GyroInfo info = new GyroInfo();
                            short aAxis = bb.getShort();
                            short bAxis = bb.getShort();
                            short rAxis = bb.getShort();
                            info.setaAxis(aAxis);
                            info.setbAxis(bAxis);
                            info.setrAxis(rAxis);
                            info.setTimeInfo(System.currentTimeMillis());
                            gyroInfoArrayList.add(info);
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.error("TdSensorManager", "Exception e:" + e.getMessage());
                    }
                }
            }
            // Holding gyroResult stops add and remove calls from changing the map while it is
            // iterated.
            synchronized (gyroResult)
            {
                for (Map.Entry<String, ResultCallback2> entry : gyroListenerMap.entrySet())
                {
                    ResultCallback2 entryValue = entry.getValue();
                    if (entryValue != null)
                    {
                        try
                        {
                            String jsonString = new Gson().toJson(gyroInfoArrayList);
                            entryValue.onResult(RESULT_SUCCESS, jsonString);
                        }
                        catch (Exception e)
                        {
                            Logger.error("TdSensorManager", "Exception e:" + e.getMessage());
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.error("TdSensorManager", CommandHelper.appendError(e, newBuilder("handleGyroNotice Exception e:")));
        }
    }

    /**
     * 开启气压
     */
    public void openBarometricPressure(int type,ResultCallback2 listener, String businessId){
        // Follows the same pattern as setSwitchAccelerationOpen: checks, store, timeout and both
        // sends all happen under INSTANCE_LOCK.
        synchronized (INSTANCE_LOCK){
            Logger.info("TdSensorManager", "Enter setSwitchBarometricPressureOpen caller: " + businessId);
            if (null == listener) {
                Logger.error("TdSensorManager", "setSwitchBarometricPressureOpen callback == null");
                return;
            }
            if(DeviceManager.getInstance().getDeviceInfo() == null){
                Logger.error("TdSensorManager", "setSwitchBarometricPressureOpen deviceInfo == null");
                listener.onResult(RESULT_FAILED, "no_device_connect");
                return;
            }
            // Only one barometric open can be pending; a second caller fails at once with null
            // data.
            if (sSetSwitchBarometricPressureOpen != null) {
                Logger.warn("TdSensorManager","setSwitchBarometricPressureOpen waiting!");
                listener.onResult(RESULT_FAILED, null);
                return;
            }
            sSetSwitchBarometricPressureOpen = listener;
            if(null != handler){
                handler.sendEmptyMessageDelayed(SET_SWITCH_OPEN_BAROMETRIC_PRESSURE_HANDLE_CODE, TIME_OUT);
            }
            // The type argument is the requested period in seconds, which sendPeriodCommand clamps
            // to 10 seconds when it is out of range; barometric pressure uses the plain period
            // command, not the period-and-batch command.
            sendPeriodCommand(type,COMMAND_BAROMETRIC_PRESSURE);
            sendSwitchCommand(COMMAND_BAROMETRIC_PRESSURE);
        }
    }

    /**
     * 关闭气压
     */
    public void closeBarometricPressure(ResultCallback2 listener, String businessId){
        // The listener and device checks run before INSTANCE_LOCK is taken, and the lock covers
        // only the check-and-set of the pending close callback.
        Logger.info("TdSensorManager", CommandHelper.concat("Enter setSwitchBarometricPressureClosed caller: ", businessId));
        if (null == listener) {
            Logger.error("TdSensorManager", "setSwitchBarometricPressureClosed callback == null");
            return;
        }

        if(DeviceManager.getInstance().getDeviceInfo() == null){
            Logger.error("TdSensorManager", "setSwitchBarometricPressureClosed deviceInfo == null");
            listener.onResult(RESULT_FAILED, "no_device_connect");
            return;
        }

        synchronized (INSTANCE_LOCK){
            if (sSetSwitchBarometricPressureClosed != null) {
                Logger.warn("TdSensorManager","setSwitchBarometricPressureClosed waiting!");
                listener.onResult(RESULT_FAILED, null);
                return;
            }
            sSetSwitchBarometricPressureClosed = listener;
        }
        if(null != handler){
            handler.sendEmptyMessageDelayed(SET_SWITCH_CLOSED_BAROMETRIC_PRESSURE_HANDLE_CODE, TIME_OUT);
        }
        // The reply comes back with type 6 and is matched by handleClosedResult to the barometric
        // close callback.
        sendCloseCommand(COMMAND_BAROMETRIC_PRESSURE);
    }

    /**
     * 开启陀螺仪
     * @param samp1 未使用
     * @param samp2 未使用
     * @param listener 结果回调
     * @param businessId 调用方标识
     */
    public void setSwitchGyroOpen(int samp1, int samp2, ResultCallback2 listener, String businessId){
        // Follows the same pattern as setSwitchAccelerationOpen, with the whole method under
        // INSTANCE_LOCK.
        synchronized (INSTANCE_LOCK){
            Logger.info("TdSensorManager", "Enter setSwitchGyroOpen caller: " + businessId);
            if (null == listener) {
                Logger.error("TdSensorManager", "setSwitchGyroOpen callback == null");
                return;
            }
            if(DeviceManager.getInstance().getDeviceInfo() == null){
                Logger.error("TdSensorManager", "setSwitchGyroOpen deviceInfo == null");
                listener.onResult(RESULT_FAILED, "no_device_connect");
                return;
            }
            if (sSetSwitchGyroOpen != null) {
                Logger.warn("TdSensorManager","setSwitchGyroOpen waiting!");
                listener.onResult(RESULT_FAILED, null);
                return;
            }
            sSetSwitchGyroOpen = listener;
            if(null != handler){
                handler.sendEmptyMessageDelayed(SET_SWITCH_OPEN_GYRO_HANDLE_CODE, TIME_OUT);
            }
            // The gyroscope is sent period GYRO_INTERVAL (20) and batch count 0 before the switch
            // command.
            sendPeriodAndBatchCommand(SENSOR_TYPE_GYROSCOPE);
            sendSwitchCommand(SENSOR_TYPE_GYROSCOPE);
        }
    }

    /**
     * 关闭陀螺仪
     */
    public void setSwitchGyroClosed(ResultCallback2 listener, String businessId){
        // Follows the same pattern as setSwitchAccelerationClosed: checks come first, and only the
        // check-and-set is locked.
        Logger.info("TdSensorManager", CommandHelper.concat("Enter setSwitchGyroClosed caller: ", businessId));
        if (null == listener) {
            Logger.error("TdSensorManager", "setSwitchGyroClosed callback == null");
            return;
        }

        if(DeviceManager.getInstance().getDeviceInfo() == null){
            Logger.error("TdSensorManager", "setSwitchGyroClosed deviceInfo == null");
            listener.onResult(RESULT_FAILED, "no_device_connect");
            return;
        }

        synchronized (INSTANCE_LOCK){
            if (sSetSwitchGyroClosed != null) {
                Logger.warn("TdSensorManager","setSwitchGyroClosed waiting!");
                listener.onResult(RESULT_FAILED, null);
                return;
            }
            sSetSwitchGyroClosed = listener;
        }
        if(null != handler){
            handler.sendEmptyMessageDelayed(SET_SWITCH_CLOSED_GYRO_HANDLE_CODE, TIME_OUT);
        }
        sendCloseCommand(SENSOR_TYPE_GYROSCOPE);
    }

    /**
     * 添加加速度监听器
     * @param key 监听器标识
     * @param listener 监听器
     */
    public void addAccelerationListener(String key, ResultCallback2 listener){
        // An existing key keeps its first listener, so adding again under the same key does
        // nothing; remove the key first to replace it.
        synchronized (accelerationResult){
            if(!accelerationListenerMap.containsKey(key)){
                accelerationListenerMap.put(key, listener);
            }
        }
    }

    /**
     * 添加陀螺仪监听器
     */
    public void addGyroListener(String key, ResultCallback2 listener){
        // A duplicate key is ignored, keeping the first gyroscope listener.
        synchronized (gyroResult){
            if(!gyroListenerMap.containsKey(key)){
                gyroListenerMap.put(key, listener);
            }
        }
    }

    /**
     * 添加气压监听器
     * @param key 监听器标识
     * @param listener 监听器
     */
    public void addBarometricListener(String key, ResultCallback2 listener){
        // A duplicate key is ignored, keeping the first barometric listener.
        synchronized (barometricPressureResult){
            if(!barometricPressureListenerMap.containsKey(key)){
                barometricPressureListenerMap.put(key, listener);
            }
        }
    }

    /**
     * 移除加速度监听器
     * @param key 监听器标识
     */
    public void removeAccelerationListener(String key){
        // Removing an absent key does nothing; because delivery holds the same lock, removal waits
        // until a notice being delivered has finished.
        synchronized (accelerationResult){
            accelerationListenerMap.remove(key);
        }
    }

    /**
     * 移除陀螺仪监听器
     * @param key 监听器标识
     */
    public void removeGyroListener(String key){
        // Uses the same lock as gyroscope delivery, so the map is never changed while it is
        // iterated.
        synchronized (gyroResult){
            gyroListenerMap.remove(key);
        }
    }

    /**
     * 移除气压监听器
     * @param key 监听器标识
     */
    public void removeBarometricListener(String key){
        // Uses the same lock as barometric delivery, so the map is never changed while it is
        // iterated.
        synchronized (barometricPressureResult){
            barometricPressureListenerMap.remove(key);
        }
    }
}
