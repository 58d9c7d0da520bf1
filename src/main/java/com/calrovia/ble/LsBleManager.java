/*
 * Single entry point, reached through one eagerly created instance, that drives the BLE work.
 * initialize keeps the application context and creates the DataDispatchManager that most other
 * calls go through; before that they return false, report failure or do nothing. A volatile
 * ManagerStatus moves from FREE to DEVICE_SEARCH, DEVICE_PAIR or DATA_RECEIVE and back, and it
 * gates whether search and pairing may start. Search goes through ScanManager, filters by device
 * type and maps results to LsDeviceInfo; pairing opens a GattController connection. Setting
 * methods build a packet whose first byte is a command, and hand it to writeSetting, which finds
 * the device's ProtocolHandler by MAC.
 */
package com.calrovia.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceRegisterState;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.PedometerPage;
import com.calrovia.ble.bean.constant.ProtocolType;
import com.calrovia.ble.bean.constant.ScanMode;
import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.bean.constant.WeekDay;
import com.calrovia.ble.dispatch.DataDispatchManager;
import com.calrovia.ble.gatt.GattCallback;
import com.calrovia.ble.gatt.GattController;
import com.calrovia.ble.protocol.gatt.ProtocolHandler;
import com.calrovia.ble.scan.ScanManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK 入口：搜索设备、配对、接收测量数据、向手环写设置。回调都在主线程。
 * 设置命令为命令字加大端字段（见各 update 方法）。
 */
public class LsBleManager {

    /**
     * These values become the first byte of each setting packet built below; setProductUserInfo
     * takes its first byte from PacketProfile instead.
     */
    static final int CMD_PEDOMETER_USER_INFO = 0xA1;
    static final int CMD_SEDENTARY = 0xA2;
    static final int CMD_EVENT_REMINDER = 0xA3;
    static final int CMD_CALL_REMIND = 0xA4;
    static final int CMD_MESSAGE_REMIND = 0xA5;
    static final int CMD_PAGE_SEQUENCE = 0xA6;
    static final int CMD_HEART_RATE_DETECTION = 0xA7;
    static final int CMD_OPERATION = 0xC0;

    private static final LsBleManager instance = new LsBleManager();

    /**
     * Null until initialize; hasInitialized tests exactly this field.
     */
    private Context context;
    /**
     * Created by initialize. Calling initialize again makes a new one, and the devices and
     * callback given to the old one are not passed on.
     */
    private DataDispatchManager dispatchManager;
    /**
     * Volatile so a status set in a connection callback is seen by the next call made on another
     * thread.
     */
    private volatile ManagerStatus status = ManagerStatus.FREE;
    /**
     * Bound to the main looper; finishPairing posts pair results through it so onPairResults runs
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null after the first registration, which makes later calls to
     * registerBluetoothBroadcastReceiver return at once.
     */
    private BroadcastReceiver bluetoothReceiver;

    public static LsBleManager getInstance() {
        return instance;
    }

    public boolean hasInitialized() {
        return context != null;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        this.dispatchManager = new DataDispatchManager(this.context);
    }

    public boolean isOpenBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter gives null on hardware without Bluetooth, and that case counts as off.
        return adapter != null && adapter.isEnabled();
    }

    public boolean isSupportLowEnergy() {
        // False before initialize because context is still null.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public ManagerStatus getLsBleManagerStatus() {
        return status;
    }

    /**
     * 蓝牙关闭时所有连接都已断开
     */
    public void registerBluetoothBroadcastReceiver(Context context) {
        if (bluetoothReceiver != null) {
            return;
        }
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only STATE_OFF acts; a missing extra reads as -1 and is ignored. The null check
                // covers a receiver registered before initialize.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF && dispatchManager != null) {
                    dispatchManager.disconnectAll();
                }
            }
        };
        // Registered on the application context rather than the one passed in, so it stays
        // registered after the caller goes away.
        context.getApplicationContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * 来电与消息提醒由手环按 updatePedometerCallRemind、updateMessageRemind 的设置完成，不需要另起服务
     */
    public void registerMessageService() {
    }

    public void unregisterMessageService() {
    }

    /**
     * 搜索给定类型的设备；未初始化、蓝牙未打开或正忙时返回 false
     */
    public boolean searchLsDevice(final SearchCallback callback, final List<DeviceType> deviceTypes, BroadcastType broadcastType) {
        // Search starts only from FREE, so it fails during pairing, data receive, upgrade or
        // another search.
        if (!hasInitialized() || callback == null || !isOpenBluetooth() || status != ManagerStatus.FREE) {
            return false;
        }
        // Set before the scan starts, so a second search call during this scan returns false.
        status = ManagerStatus.DEVICE_SEARCH;
        ScanManager.getInstance().startScan(ScanMode.SCAN_FOR_SEARCH, new ScanManager.ScanListener() {
            @Override
            public void onScanResults(BleScanResults scanResults) {
                DeviceType type = ScanManager.parseDeviceType(scanResults.getScanRecord());
                // A null deviceTypes list accepts every recognised type. Unrecognised or unwanted
                // results have their address handed back to ScanManager through resetDeviceState
                // and are not reported.
                if (type == null || (deviceTypes != null && !deviceTypes.contains(type))) {
                    ScanManager.getInstance().resetDeviceState(scanResults.getAddress());
                    return;
                }
                callback.onSearchResults(toDeviceInfo(scanResults, type));
            }
        });
        return true;
    }

    static LsDeviceInfo toDeviceInfo(BleScanResults scanResults, DeviceType type) {
        LsDeviceInfo info = new LsDeviceInfo();
        info.setDeviceName(scanResults.getName());
        info.setMacAddress(scanResults.getAddress());
        // The broadcast ID is the MAC with colons removed; six colon-separated pairs become a
        // 12-character string.
        info.setBroadcastID(scanResults.getAddress().replace(":", ""));
        info.setDeviceType(type.getValue());
        // PEDOMETER maps to A5, and every other type maps to A3.
        info.setProtocolType(type == DeviceType.PEDOMETER ? ProtocolType.A5.toString() : ProtocolType.A3.toString());
        return info;
    }

    public boolean stopSearch() {
        ScanManager.getInstance().stopScan();
        // stopScan runs whatever the state, but status goes back to FREE only from DEVICE_SEARCH,
        // so this never ends a pairing or a data receive. It always returns true.
        if (status == ManagerStatus.DEVICE_SEARCH) {
            status = ManagerStatus.FREE;
        }
        return true;
    }

    /**
     * 连接设备并打开数据通道即为配对成功（结果码 0），设备号为其广播 ID；配对后断开
     */
    public boolean pairingWithDevice(final LsDeviceInfo device, final PairCallback callback) {
        // Pairing is refused only during DATA_RECEIVE. From DEVICE_SEARCH the search is stopped
        // first, and from other states status is overwritten.
        if (!hasInitialized() || device == null || callback == null || status == ManagerStatus.DATA_RECEIVE) {
            return false;
        }
        stopSearch();
        status = ManagerStatus.DEVICE_PAIR;
        // A one-element array lets the anonymous callback reach the controller that is created in
        // the same statement.
        final GattController[] link = new GattController[1];
        link[0] = new GattController(context, device.getMacAddress(), device.getDeviceId(), new GattCallback() {
            @Override
            public void onConnectStateChanged(String macAddress, DeviceConnectState state) {
                // On success the device id becomes the broadcast ID, the link is dropped, and then
                // result 0 is reported. Connect states other than success and failure are ignored.
                if (state == DeviceConnectState.CONNECTED_SUCCESS) {
                    device.setDeviceId(device.getBroadcastID());
                    link[0].disconnect();
                    finishPairing(callback, device, 0);
                } else if (state == DeviceConnectState.CONNECTED_FAILED) {
                    finishPairing(callback, device, -1);
                }
            }
        });
        // If connect fails at once, status returns to FREE and the callback is never called.
        if (!link[0].connect()) {
            status = ManagerStatus.FREE;
            return false;
        }
        return true;
    }

    private void finishPairing(PairCallback callback, LsDeviceInfo device, int resultCode) {
        // Resets status only if it is still DEVICE_PAIR, so a state another call set in the
        // meantime is kept.
        if (status == ManagerStatus.DEVICE_PAIR) {
            status = ManagerStatus.FREE;
        }
        handler.post(() -> callback.onPairResults(device, resultCode));
    }

    public boolean setMeasureDevice(List<LsDeviceInfo> devices) {
        if (dispatchManager == null) {
            return false;
        }
        dispatchManager.setMeasureDevices(devices);
        return true;
    }

    public boolean addMeasureDevice(LsDeviceInfo device) {
        // A device without a MAC is refused, because writeSetting and registeringDeviceID look
        // devices up by MAC.
        if (dispatchManager == null || device == null || device.getMacAddress() == null) {
            return false;
        }
        dispatchManager.addMeasureDevice(device);
        return true;
    }

    /**
     * 连接所有测量设备并接收数据
     */
    public boolean startDataReceiveService(ReceiveDataCallback callback) {
        // Stops a running search but does not check for DEVICE_PAIR; status becomes DATA_RECEIVE
        // whatever it was before.
        if (dispatchManager == null || callback == null || !isOpenBluetooth()) {
            return false;
        }
        if (status == ManagerStatus.DEVICE_SEARCH) {
            stopSearch();
        }
        status = ManagerStatus.DATA_RECEIVE;
        dispatchManager.setDataCallback(callback);
        dispatchManager.DownloadData(true);
        return true;
    }

    /**
     * Only swaps the callback; it neither starts receiving nor changes status.
     */
    public void registerDataSyncCallback(ReceiveDataCallback callback) {
        if (dispatchManager != null) {
            dispatchManager.setDataCallback(callback);
        }
    }

    public boolean stopDataReceiveService() {
        if (dispatchManager == null) {
            return false;
        }
        // Disconnects every device in any state, but resets status only from DATA_RECEIVE.
        dispatchManager.disconnectAll();
        if (status == ManagerStatus.DATA_RECEIVE) {
            status = ManagerStatus.FREE;
        }
        return true;
    }

    public DeviceConnectState checkDeviceConnectState(String macAddress) {
        // Before initialize every device reports DISCONNECTED.
        return dispatchManager == null ? DeviceConnectState.DISCONNECTED : dispatchManager.getConnectState(macAddress);
    }

    public void cancelAllUpgradeProcess() {
        // Only resets status; no other step is taken here.
        if (status == ManagerStatus.UPGRADE_FIRMWARE_VERSION) {
            status = ManagerStatus.FREE;
        }
    }

    /**
     * 体脂秤用户信息（身高 cm，体重 kg）：[01][性别 1 男 2 女][年龄][身高 cm u16][体重 0.1 kg u16][运动员][运动等级]，写入已连接的秤
     */
    public void setProductUserInfo(WeightUserInfo userInfo) {
        if (dispatchManager == null || userInfo == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PacketProfile.A3_PRODUCT_USER_INFO.getCommndValue());
        // Any value other than FEMALE, null included, writes 1.
        out.write(userInfo.getSex() == SexType.FEMALE ? 2 : 1);
        // ByteArrayOutputStream.write keeps the low 8 bits, so an age of 300 goes out as 44.
        out.write(userInfo.getAge());
        writeU16(out, Math.round(userInfo.getHeight()));
        // The weight is scaled by 10 and rounded: 70.25 gives 702.5, which rounds to 703 = 0x02BF
        // and is written as bytes 0x02 0xBF.
        writeU16(out, Math.round(userInfo.getWeight() * 10));
        out.write(userInfo.isAthlete() ? 1 : 0);
        out.write(userInfo.getAthleteActivityLevel());
        // The same packet goes to every connected fat or weight scale. With none connected nothing
        // is sent, and the caller gets no signal.
        for (LsDeviceInfo device : connectedDevices(DeviceType.FAT_SCALE, DeviceType.WEIGHT_SCALE)) {
            writeSetting(device.getMacAddress(), out.toByteArray(), null);
        }
    }

    public void registeringDeviceID(String macAddress, String deviceId, DeviceRegisterState state) {
        // An unknown MAC is ignored; only the device id is stored.
        LsDeviceInfo device = dispatchManager == null ? null : dispatchManager.getMeasureDevice(macAddress);
        if (device != null) {
            device.setDeviceId(deviceId);
        }
    }

    /**
     * 配对确认：[C0][用户编号 u8]
     */
    public void inputOperationCommand(String macAddress, OperationCommand command, Object value) {
        // Other commands or value types are silently ignored.
        if (command == OperationCommand.CMD_PAIRED_CONFIRM && value instanceof PairedConfirmInfo) {
            writeSetting(macAddress, new byte[]{(byte) CMD_OPERATION, (byte) ((PairedConfirmInfo) value).getUserNumber()}, null);
        }
    }

    /**
     * 手环用户信息（身高 m，体重 kg）：[A1][用户号][性别 1 男 2 女][年龄][身高 cm u16][体重 0.1 kg u16][运动员][一周起始日]
     */
    public boolean setPedometerUserInfo(PedometerUserInfo userInfo) {
        if (dispatchManager == null || userInfo == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(CMD_PEDOMETER_USER_INFO);
        out.write(userInfo.getProductUserNumber());
        out.write(userInfo.getUserGender() == SexType.FEMALE ? 2 : 1);
        out.write(userInfo.getAge());
        // The height is taken in metres and scaled to cm: 1.755 gives 175.5, which rounds to 176,
        // sent as 0x00 0xB0.
        writeU16(out, Math.round(userInfo.getHeight() * 100));
        writeU16(out, Math.round(userInfo.getWeight() * 10));
        out.write(userInfo.isAthlete() ? 1 : 0);
        out.write(userInfo.getWeekStart());
        // True if at least one connected pedometer was handed the packet; the outcome of the write
        // itself is not awaited.
        boolean written = false;
        for (LsDeviceInfo device : connectedDevices(DeviceType.PEDOMETER)) {
            writeSetting(device.getMacAddress(), out.toByteArray(), null);
            written = true;
        }
        return written;
    }

    private List<LsDeviceInfo> connectedDevices(DeviceType... types) {
        List<LsDeviceInfo> list = new ArrayList<>();
        // Adds a connected device once for each given type whose value string equals its device
        // type. Callers check dispatchManager first, because this method does not.
        for (ProtocolHandler h : dispatchManager.getConnectedHandlers()) {
            for (DeviceType type : types) {
                if (type.getValue().equals(h.getDeviceInfo().getDeviceType())) {
                    list.add(h.getDeviceInfo());
                }
            }
        }
        return list;
    }

    /**
     * 久坐提醒：[A2][总开关]，每条 [开关][时长 分钟][开始 时][分][结束 时][分][重复日][振动方式][振动时长][强度1][强度2]
     */
    public void updatePedometerSedentary(String macAddress, boolean enable, List<PedometerSedentaryInfo> infos, OnSettingListener listener) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(CMD_SEDENTARY);
        out.write(enable ? 1 : 0);
        // With a null list the packet is just the command and the master switch. Otherwise each
        // entry adds 11 bytes.
        if (infos != null) {
            for (PedometerSedentaryInfo info : infos) {
                out.write(info.isEnableSedentaryReminder() ? 1 : 0);
                out.write(info.getEnableSedentaryTime());
                writeTime(out, info.getReminderStartTime());
                writeTime(out, info.getReminderEndTime());
                out.write(weekDays(info.getRepeatDay()));
                // A null vibration mode sends 0; otherwise the enum ordinal is the wire value, so
                // reordering that enum changes what the device receives.
                out.write(info.getVibrationMode() == null ? 0 : info.getVibrationMode().ordinal());
                out.write(info.getVibrationDuration());
                out.write(info.getVibrationIntensity1());
                out.write(info.getVibrationIntensity2());
            }
        }
        writeSetting(macAddress, out.toByteArray(), listener);
    }

    /**
     * 闹钟：[A3][序号][开关][重复日][时][分][振动方式][振动时长][强度1][强度2][内容 UTF-8]
     */
    public void updatePedometerEventReminder(String macAddress, PedometerEventReminder reminder, OnSettingListener listener) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(CMD_EVENT_REMINDER);
        // The reminder is used without a null check, so it must be non-null.
        out.write(reminder.getIndex());
        out.write(reminder.isEnable() ? 1 : 0);
        out.write(weekDays(reminder.getRepeatDay()));
        out.write(reminder.getHour());
        out.write(reminder.getMinute());
        out.write(reminder.getVibrationMode() == null ? 0 : reminder.getVibrationMode().ordinal());
        out.write(reminder.getVibrationDuration());
        out.write(reminder.getVibrationIntensity1());
        out.write(reminder.getVibrationIntensity2());
        // The text is appended with no length byte, so it runs to the end of the packet.
        if (reminder.getReminderContent() != null) {
            byte[] content = reminder.getReminderContent().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            out.write(content, 0, content.length);
        }
        writeSetting(macAddress, out.toByteArray(), listener);
    }

    /**
     * 来电提醒：[A4][开关][提醒类型][振动方式][振动时长][延迟][强度1][强度2]
     */
    public void updatePedometerCallRemind(String macAddress, boolean enable, PedometerCallReminderInfo info, OnSettingListener listener) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(CMD_CALL_REMIND);
        out.write(enable ? 1 : 0);
        // With null info the packet is only the command and the switch.
        if (info != null) {
            out.write(info.getRemindType());
            out.write(info.getVibrationMode() == null ? 0 : info.getVibrationMode().ordinal());
            out.write(info.getVibrationTime());
            out.write(info.getVibrationDelay());
            out.write(info.getVibrationIntensity1());
            out.write(info.getVibrationIntensity2());
        }
        writeSetting(macAddress, out.toByteArray(), listener);
    }

    /**
     * 消息提醒：[A5][开关][消息类型]
     */
    public void updateMessageRemind(String macAddress, boolean enable, MessageType type, OnSettingListener listener) {
        // Sends the ordinal of type, which must be non-null.
        writeSetting(macAddress, new byte[]{(byte) CMD_MESSAGE_REMIND, (byte) (enable ? 1 : 0), (byte) type.ordinal()}, listener);
    }

    /**
     * 页面顺序：[A6]，其后每页一个序号
     */
    public void updatePedometerPageSequence(String macAddress, List<PedometerPage> pages, OnSettingListener listener) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(CMD_PAGE_SEQUENCE);
        // Sends one ordinal per page, so pages must be non-null. An empty list sends the command
        // byte alone.
        for (PedometerPage page : pages) {
            out.write(page.ordinal());
        }
        writeSetting(macAddress, out.toByteArray(), listener);
    }

    /**
     * 心率检测：[A7][1 开 0 关]
     */
    public void updatePedometerHeartDetectionMode(String macAddress, HeartRateDetectionMode mode, OnSettingListener listener) {
        // Any mode other than OPEN, null included, sends 0.
        writeSetting(macAddress, new byte[]{(byte) CMD_HEART_RATE_DETECTION, (byte) (mode == HeartRateDetectionMode.OPEN ? 1 : 0)}, listener);
    }

    private void writeSetting(String macAddress, byte[] command, OnSettingListener listener) {
        // Without a dispatch manager or a handler for this MAC, the listener gets
        // ERROR_NOT_CONNECTED. With no listener the call fails silently.
        ProtocolHandler handler = dispatchManager == null ? null : dispatchManager.getProtocolHandler(macAddress);
        if (handler == null) {
            if (listener != null) {
                listener.onFailure(ProtocolHandler.ERROR_NOT_CONNECTED);
            }
            return;
        }
        handler.writeSetting(command, listener);
    }

    /**
     * 星期集合转为位图：周一为 bit0 ... 周日为 bit6
     */
    static int weekDays(List<WeekDay> days) {
        // Ordinals 0 and 2 give 1 | 4 = 5. A null list gives 0.
        int bits = 0;
        if (days != null) {
            for (WeekDay day : days) {
                bits |= 1 << day.ordinal();
            }
        }
        return bits;
    }

    /**
     * "HH:mm" 写为两个字节
     */
    private static void writeTime(ByteArrayOutputStream out, String time) {
        // "8:30" writes 8 and 30, "8" writes 8 and 0, and null writes 0 and 0. Text that is not a
        // number throws NumberFormatException.
        String[] parts = time == null ? new String[0] : time.split(":");
        out.write(parts.length > 0 ? Integer.parseInt(parts[0].trim()) : 0);
        out.write(parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
    }

    private static void writeU16(ByteArrayOutputStream out, int value) {
        // The high byte is written first. Bits above 16 are dropped: 70000 = 0x11170 is written as
        // 0x11 0x70.
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }
}
