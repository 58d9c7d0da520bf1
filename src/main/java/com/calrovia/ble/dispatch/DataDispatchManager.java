/*
 * Owns one protocol handler per measurement device, keyed by MAC address, and turns parsed frames
 * into app callbacks. DownloadData creates and connects handlers for the devices registered
 * through setMeasureDevices or addMeasureDevice: a sync handler for the pedometer type code and a
 * passive one for any other code. disconnectAll tears all handlers down. Measurement messages
 * reach handleMeasureData as hex text, parseFrame decodes them with big-endian helpers, and each
 * result is routed to dataCallback by its type, while pedometer results also go to
 * transferManager. The public methods lock the manager; the package-private handle and reset
 * methods do not.
 */
package com.calrovia.ble.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.ReceiveDataCallback;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerHeartRateStatisticsData;
import com.calrovia.ble.bean.PedometerInfo;
import com.calrovia.ble.bean.PedometerRunningCalorieData;
import com.calrovia.ble.bean.PedometerRunningStatus;
import com.calrovia.ble.bean.PedometerSleepData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.core.BaseComponent;
import com.calrovia.ble.core.log.model.LogMessageType;
import com.calrovia.ble.protocol.gatt.ProtocolHandler;
import com.calrovia.ble.protocol.gatt.handler.DataSyncProtocolHandler;
import com.calrovia.ble.protocol.gatt.handler.PassiveProtocolHandler;
import com.calrovia.ble.util.DeviceKeyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 测量设备的连接与数据分发：为每台测量设备建立协议处理，把收到的数据帧解析为数据对象交给 dataCallback。
 * 数据帧为命令字加大端字段：
 * 体重 A3 (0x12)：体重 u16 (0.01 kg)、阻抗 u16 (Ω)、时间 u32 (UTC 秒)；体重 A2 (0x11)：体重 u16、时间 u32；
 * 计步 (0x51 0x57 0x82 0x8B 0xC9 0xCA)：条数 u8，每条 时间 u32、步数 u32、卡路里 u16 (0.1 kcal)、距离 u16 (m)；
 * 睡眠 (0x52 0x83 0xCE) 与心率 (0x53 0xE5)：剩余包数 u16、时间 u32、间隔 u16 (秒)，其后每字节一个值；
 * 同步信息 (0x50)：待同步条数 u16；跑步状态 (0xE1)：时间 u32、状态 u8；跑步卡路里 (0xE2)：时间 u32，其后每个 u16；
 * 心率统计 (0x74)：时间 u32、最低、最高、平均 u8。
 */
public class DataDispatchManager extends BaseComponent {

    /**
     * 已建立协议处理的设备，键为 MAC 地址
     */
    static class DeviceCache extends HashMap<String, ProtocolHandler> {
        /**
         * Exact-case removal, so a MAC address written in a different case than the stored key is
         * not removed.
         */
        void removeDevice(String macAddress) {
            remove(macAddress);
        }
    }

    /**
     * One handler per MAC string exactly as LsDeviceInfo.getMacAddress() returns it; lookups use
     * exact equality, unlike the case-insensitive search over measureDevices.
     */
    final DeviceCache deviceCache = new DeviceCache();
    final List<String> callerServiceDevices = new ArrayList<>();
    final CallbackHandler callbackHandler = new CallbackHandler(this, Looper.getMainLooper());
    /**
     * Its Handler runs on the main looper; disconnectAll cancels its pending timeouts, and
     * resetSyncState stops its receiving for one broadcast ID.
     */
    final TransferManager transferManager = new TransferManager(new Handler(Looper.getMainLooper()));
    /**
     * May be null: handleMeasureData then returns before reaching both the app callback and
     * transferManager, so the frame is dropped.
     */
    ReceiveDataCallback dataCallback;

    /**
     * Passed to every handler that DownloadData creates.
     */
    private final Context context;
    /**
     * A single instance built with this manager and shared by all handlers, so every handler
     * reports through the same object.
     */
    private final ServiceCallback serviceCallback = new ServiceCallback(this);
    /**
     * Devices that DownloadData connects to; addMeasureDevice rejects duplicate MAC addresses, but
     * setMeasureDevices copies whatever it is given.
     */
    private final List<LsDeviceInfo> measureDevices = new ArrayList<>();

    public DataDispatchManager(Context context) {
        this.context = context;
    }

    public void setDataCallback(ReceiveDataCallback callback) {
        dataCallback = callback;
    }

    /**
     * Replaces the whole list with the given devices, and null just empties it; handlers already
     * in deviceCache for devices no longer listed stay connected.
     */
    public synchronized void setMeasureDevices(List<LsDeviceInfo> devices) {
        measureDevices.clear();
        if (devices != null) {
            measureDevices.addAll(devices);
        }
    }

    /**
     * Compares MAC addresses ignoring case, so "AA:BB" and "aa:bb" count as one device and the
     * later one is not added.
     */
    public synchronized void addMeasureDevice(LsDeviceInfo device) {
        for (LsDeviceInfo each : measureDevices) {
            if (each.getMacAddress().equalsIgnoreCase(device.getMacAddress())) {
                return;
            }
        }
        measureDevices.add(device);
    }

    /**
     * Case-insensitive lookup; returns null when no registered device matches.
     */
    public synchronized LsDeviceInfo getMeasureDevice(String macAddress) {
        for (LsDeviceInfo each : measureDevices) {
            if (each.getMacAddress().equalsIgnoreCase(macAddress)) {
                return each;
            }
        }
        return null;
    }

    /**
     * 连接还没有协议处理的测量设备；已连接的手环在还没开始同步时（force 时总是）开始同步
     */
    public synchronized void DownloadData(boolean force) {
        for (LsDeviceInfo device : measureDevices) {
            ProtocolHandler handler = deviceCache.get(device.getMacAddress());
            // A device without a handler gets one and starts connecting; the handler goes into
            // deviceCache before connect(), so a second call made while it is still connecting
            // finds it instead of creating a duplicate.
            if (handler == null) {
                // Type code "04" selects DataSyncProtocolHandler; any other code, null included,
                // selects PassiveProtocolHandler.
                handler = DeviceType.PEDOMETER.getValue().equals(device.getDeviceType())
                        ? new DataSyncProtocolHandler(context, device, serviceCallback)
                        : new PassiveProtocolHandler(context, device, serviceCallback);
                deviceCache.put(device.getMacAddress(), handler);
                handler.connect();
            } else if (handler instanceof DataSyncProtocolHandler && handler.getConnectState() == DeviceConnectState.CONNECTED_SUCCESS) {
                DataSyncProtocolHandler syncHandler = (DataSyncProtocolHandler) handler;
                if (force || !syncHandler.isSyncEnabled()) {
                    syncHandler.enableDataSyncing();
                }
            }
        }
    }

    public synchronized void disconnectAll() {
        // Iterates over a snapshot, so the loop does not depend on deviceCache staying unchanged
        // while the handlers disconnect; the map is then cleared so the next DownloadData builds
        // fresh handlers.
        for (ProtocolHandler handler : new ArrayList<>(deviceCache.values())) {
            handler.disconnect();
        }
        deviceCache.clear();
        transferManager.cancelAllTimeouts();
    }

    public synchronized ProtocolHandler getProtocolHandler(String deviceKey) {
        // DeviceKeyUtils reduces the device key to a MAC address before the exact-match lookup.
        return deviceCache.get(DeviceKeyUtils.getMacAddress(deviceKey));
    }

    /**
     * Returns a new list, so callers can keep it after the lock is released; handlers that are not
     * CONNECTED_SUCCESS are left out.
     */
    public synchronized List<ProtocolHandler> getConnectedHandlers() {
        List<ProtocolHandler> list = new ArrayList<>();
        for (ProtocolHandler handler : deviceCache.values()) {
            if (handler.getConnectState() == DeviceConnectState.CONNECTED_SUCCESS) {
                list.add(handler);
            }
        }
        return list;
    }

    /**
     * 还没有协议处理的设备（例如刚配对、尚未加入测量）没有连接状态，返回 null
     */
    public synchronized DeviceConnectState getConnectState(String macAddress) {
        ProtocolHandler handler = deviceCache.get(macAddress);
        return handler == null ? null : handler.getConnectState();
    }

    /**
     * Stops transferManager's receiving for this broadcast ID and resets every sync handler whose
     * device has the same ID; a null ID still reaches stopReceiving but matches no handler.
     */
    void resetSyncState(String broadcastID) {
        transferManager.stopReceiving(broadcastID);
        for (ProtocolHandler handler : deviceCache.values()) {
            if (handler instanceof DataSyncProtocolHandler && broadcastID != null && broadcastID.equals(handler.getDeviceInfo().getBroadcastID())) {
                ((DataSyncProtocolHandler) handler).resetSyncState();
            }
        }
    }

    void handleDeviceInfo(LsDeviceInfo deviceInfo) {
        if (dataCallback != null) {
            dataCallback.onReceiveDeviceInfo(deviceInfo);
        }
    }

    /**
     * 连接状态按设备的广播 ID 回调，与搜索结果的 getBroadcastID 相同
     */
    void handleConnectState(String macAddress, DeviceConnectState state, ProtocolHandler handler) {
        if (dataCallback != null) {
            // Without a handler it reports the MAC address, so in that case the app receives a MAC
            // address instead of a broadcast ID.
            dataCallback.onDeviceConnectStateChange(state, handler == null ? macAddress : handler.getDeviceInfo().getBroadcastID());
        }
    }

    /**
     * Real-time data is only logged as an unsaved operating entry; it is not passed to
     * dataCallback.
     */
    void handleRealtimeData(String realtimeData) {
        logMessage("realtime data: " + realtimeData);
    }

    /**
     * Data objects are likewise only logged, never forwarded to the app.
     */
    void handleDataObject(Object obj) {
        logMessage("data object: " + obj);
    }

    /**
     * Decodes one hex frame and dispatches the result: weight results go to their own callbacks,
     * every other result goes to onReceivePedometerMeasureData (except the sync-start
     * PedometerInfo) and then to transferManager together with the raw frame bytes.
     */
    void handleMeasureData(HandlerMessage message) {
        LsDeviceInfo device = message.getLsDevice();
        PacketProfile type = message.getPacketType();
        // getData() must hold hex text; a non-string throws ClassCastException and non-hex
        // characters throw NumberFormatException, and neither is caught here.
        byte[] frame = hexToBytes((String) message.getData());
        Object data;
        // Only a too-short frame is caught: it is logged as a saved warning that includes the hex
        // text, and the frame is dropped.
        try {
            data = parseFrame(type, frame, device.getBroadcastID());
        } catch (IndexOutOfBoundsException e) {
            printLogMessage(getGeneralLogInfo(device.getMacAddress(), "malformed frame " + type + ": " + message.getData(), LogMessageType.Warning_Message, null, true));
            return;
        }
        // Null means a packet type parseFrame does not handle, such as REAL_TIME_MEASURE_DATA or
        // UNKNOWN.
        if (data == null || dataCallback == null) {
            return;
        }
        if (data instanceof WeightData_A3) {
            dataCallback.onReceiveWeightData_A3((WeightData_A3) data);
        } else if (data instanceof WeightData_A2) {
            dataCallback.onReceiveWeightDta_A2((WeightData_A2) data);
        } else {
            // PedometerInfo only announces how many records will follow, so the app is not told
            // about it, but transferManager still receives it.
            if (!(data instanceof PedometerInfo)) {
                dataCallback.onReceivePedometerMeasureData(data, type, device.getMacAddress());
            }
            // A pedometer record list arrives here as one List object, not as one call per record.
            transferManager.onHistoryData(device, data, dataCallback, frame);
        }
    }

    /**
     * 按数据包类型解析一帧；帧长不够时抛出 IndexOutOfBoundsException，未知类型返回 null
     */
    static Object parseFrame(PacketProfile type, byte[] frame, String broadcastId) {
        // Offsets count from the command byte at index 0, so the first field of every layout
        // starts at index 1.
        switch (type) {
            case WEIGHT_DATA_A3: {
                // 9 bytes: command, weight u16, impedance u16, time u32. Example: 12 1A C2 01 F4
                // 00 00 00 64 gives raw weight 0x1AC2 = 6850, so 68.5 kg, impedance 0x01F4 = 500
                // and utc 100.
                checkLength(frame, 9);
                WeightData_A3 weight = new WeightData_A3();
                weight.setBroadcastId(broadcastId);
                // BigDecimal moves the decimal point without binary rounding, so 6850 becomes
                // exactly 68.50 before doubleValue returns 68.5.
                weight.setWeight(new BigDecimal(u16(frame, 1)).movePointLeft(2).doubleValue());
                weight.setImpedance(u16(frame, 3));
                weight.setUtc(u32(frame, 5));
                return weight;
            }
            case WEIGHT_DATA_A2: {
                // Same layout without impedance, so the time moves up to index 3 and 7 bytes are
                // enough.
                checkLength(frame, 7);
                WeightData_A2 weight = new WeightData_A2();
                weight.setBroadcastId(broadcastId);
                weight.setWeight(new BigDecimal(u16(frame, 1)).movePointLeft(2).doubleValue());
                weight.setUtc(u32(frame, 3));
                return weight;
            }
            case DAILY_MEASUREMENT_DATA:
            case PER_HOUR_MEASUREMENT_DATA:
            case PEDOMETER_DATA_82:
            case PEDOMETER_DATA_8B:
            case PEDOMETER_DATA_C9:
            case PEDOMETER_DATA_CA: {
                // The record count is read before any length check, so a 1-byte frame throws
                // ArrayIndexOutOfBoundsException here, which handleMeasureData still catches
                // because it extends IndexOutOfBoundsException.
                int count = frame[1] & 0xFF;
                // Each record takes 12 bytes after the 2-byte header: a count of 3 needs at least
                // 38 bytes, a count of 0 yields an empty list, and any trailing bytes are ignored.
                checkLength(frame, 2 + count * 12);
                List<PedometerData> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    int offset = 2 + i * 12;
                    PedometerData data = new PedometerData();
                    data.setBroadcastId(broadcastId);
                    data.setUtc(u32(frame, offset));
                    data.setWalkSteps((int) u32(frame, offset + 4));
                    // Calories are in tenths, so raw 1234 becomes 123.4 kcal; distance stays in
                    // raw metres.
                    data.setCalories(new BigDecimal(u16(frame, offset + 8)).movePointLeft(1).doubleValue());
                    data.setDistance(u16(frame, offset + 10));
                    list.add(data);
                }
                return list;
            }
            case SLEEP_DATA:
            case PEDOMETER_DATA_83:
            case PEDOMETER_DATA_CE: {
                // The header is 9 bytes and every byte after it is one sample: a 9-byte frame
                // gives an empty list, and a 15-byte frame gives 6 samples.
                checkLength(frame, 9);
                PedometerSleepData sleep = new PedometerSleepData();
                sleep.setBroadcastId(broadcastId);
                sleep.setRemainCount(u16(frame, 1));
                sleep.setUtc(u32(frame, 3));
                sleep.setDeltaUtc(u16(frame, 7));
                for (int i = 9; i < frame.length; i++) {
                    sleep.addSleeps(frame[i] & 0xFF);
                }
                return sleep;
            }
            case HEART_RATE_DATA:
            case RUNNING_HEART_RATE_DATA: {
                // Same layout as the sleep frames, with each trailing byte a heart rate from 0 to
                // 255.
                checkLength(frame, 9);
                PedometerHeartRateData heartRate = new PedometerHeartRateData();
                heartRate.setBroadcastId(broadcastId);
                heartRate.setRemainCount(u16(frame, 1));
                heartRate.setUtc(u32(frame, 3));
                heartRate.setDeltaUtc(u16(frame, 7));
                for (int i = 9; i < frame.length; i++) {
                    heartRate.getHeartRates().add(frame[i] & 0xFF);
                }
                return heartRate;
            }
            case PEDOMETER_DEVICE_INFO: {
                // Example: 50 00 2A gives measurementDataSize 42.
                checkLength(frame, 3);
                PedometerInfo info = new PedometerInfo();
                info.setBroadcastId(broadcastId);
                info.setMeasurementDataSize(u16(frame, 1));
                return info;
            }
            case RUNNING_STATUS_DATA: {
                // 6 bytes: command, time u32, then one status byte.
                checkLength(frame, 6);
                PedometerRunningStatus status = new PedometerRunningStatus();
                status.setBroadcastId(broadcastId);
                status.setUtc(u32(frame, 1));
                status.setStatus(frame[5] & 0xFF);
                return status;
            }
            case RUNNING_CALORIE_DATA: {
                checkLength(frame, 5);
                PedometerRunningCalorieData calorie = new PedometerRunningCalorieData();
                calorie.setBroadcastId(broadcastId);
                calorie.setUtc(u32(frame, 1));
                // Reads whole pairs only: in a 10-byte frame, indices 5 to 6 and 7 to 8 give two
                // values, and the odd byte at index 9 is skipped.
                for (int i = 5; i + 1 < frame.length; i += 2) {
                    calorie.getCalories().add(u16(frame, i));
                }
                return calorie;
            }
            case HEART_RATE_STATISTICS: {
                // 8 bytes: command, time u32, then minimum, maximum and average as unsigned bytes.
                checkLength(frame, 8);
                PedometerHeartRateStatisticsData statistics = new PedometerHeartRateStatisticsData();
                statistics.setBroadcastId(broadcastId);
                statistics.setUtc(u32(frame, 1));
                statistics.setMinHeartRate(frame[5] & 0xFF);
                statistics.setMaxHeartRate(frame[6] & 0xFF);
                statistics.setAvgHeartRate(frame[7] & 0xFF);
                return statistics;
            }
            default:
                return null;
        }
    }

    /**
     * Runs before any field is read, so a short frame never produces a half-filled object.
     */
    private static void checkLength(byte[] frame, int length) {
        if (frame.length < length) {
            throw new IndexOutOfBoundsException("frame length " + frame.length + " < " + length);
        }
    }

    /**
     * Big-endian unsigned 16 bits: 0x1A 0xC2 gives 6850; masking with 0xFF stops sign extension,
     * so 0xFF 0xFF gives 65535, not -1.
     */
    private static int u16(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
    }

    /**
     * The cast to long before the shift keeps the top bit unsigned: FF FF FF FF gives 4294967295,
     * where an int shift would have gone negative.
     */
    private static long u32(byte[] b, int offset) {
        return ((long) u16(b, offset) << 16) | u16(b, offset + 2);
    }

    /**
     * Two hex characters per byte, upper or lower case: "1AC2" gives 0x1A and (byte) 0xC2; with an
     * odd length the last character is not read, and a null string throws NullPointerException.
     */
    static byte[] hexToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
