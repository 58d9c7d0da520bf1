/*
 * Runs a command/response exchange with a BLE glucose meter. Commands are built by buildFrame from
 * the device's machine code, a two-digit command code and a hex payload, then written as bytes to
 * the notify UUID. Incoming notification bytes go one at a time into an SN_ReceiveLib parser
 * constructed with this instance, and onRawData checks each payload's machine code, dispatches on
 * its command byte and publishes states or results through SnDeviceReceiver. onReady starts the
 * exchange by setting the clock. History packets are split by parseHistoryBatch and published
 * record by record by emitHistoryRecord, and the two share receivedCount and legacyFrame.
 */
package app.device;

import android.text.TextUtils;

import app.multicriteria.MulticriteriaSdkManager;
import app.resources.TextKeys;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import app.util.TimeUtils;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.SampleType;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SN_ReceiveLib;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GlucoseProtocol2 extends BaseProtocol {
    public static final String TAG = GlucoseProtocol2.class.getSimpleName();
    /**
     * Running count of history records across packets: parseHistoryBatch increments it before each
     * emit, and emitHistoryRecord resets it to 0 only when it equals that packet's totalCount.
     */
    public int receivedCount;
    public final SN_ReceiveLib parser;
    public SNDevice device;
    /**
     * Set by parseHistoryBatch when records had to be re-read at 9 bytes each; emitHistoryRecord
     * reads it to pick the 001B record layout, so it must be set before any record of the packet
     * is emitted.
     */
    public boolean legacyFrame = false;
    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    public GlucoseProtocol2(BleReconnectManager client, SNDevice device) {
        super(client);
        this.device = device;
        parser = new SN_ReceiveLib(this);
    }

    @Override
    public void setTime(long time) {
        // The reply, with command byte 0x06, is handled in onRawData, which reports success or
        // failure and then sends command 07.
        sendCommand(buildFrame(device.getMachineCode(), "06", TimeUtils.formatCommandTime(time)));
    }

    @Override
    public void startHistoryRead(String sampleType) {
        // Only "0001" and "0002" send a request, as payloads "0000" and "0001"; any other string,
        // null included, sends nothing.
        if ("0001".equals(sampleType)) {
            sendCommand(buildFrame(device.getMachineCode(), "05", "0000"));
        }else if ("0002".equals(sampleType)) {
            sendCommand(buildFrame(device.getMachineCode(), "05", "0001"));
        }
    }

    @Override
    public void sendCommand(Object command) {
        // Writes to the same UUID that getNotifyUuids returns; the command's toString must be a
        // hex string for parseHexBytes.
        writeData(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.parseHexBytes(command.toString()));
    }

    @Override
    public DeviceDetectionData parse(UUID notifyUuid, byte[] data) {
        // Every byte of each notification is fed to the parser in order; this method always
        // returns null, so no result comes from its return value.
        for (byte b : data) {
            parser.feed(b);
        }
        return null;
    }

    @Override
    public void onError() {
        if (device == null) return;
        // Command 08 with payload FFFF; its reply is reported in onRawData as clear-history
        // success or failure, depending on payload[7].
        sendCommand(buildFrame(device.getMachineCode(), "08", "FFFF"));
    }

    @Override
    public void onReady() {
        // Setting the clock is the first command sent; the 0x06 reply triggers command 07, and the
        // 0x07 reply sets the device's serial number.
        setTime(System.currentTimeMillis());
    }

    @Override
    public void onMessage(String data) {
        if (device == null) return;
        // Maps "0001"/"0002" to payloads "0000"/"0001" for command 08, the same mapping
        // startHistoryRead uses for command 05; other strings send nothing.
        if ("0001".equals(data)) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "0000"));
        } else if ("0002".equals(data)) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "0001"));
        }
    }

    @Override
    public void onRawData(byte[] payload, byte[] data) {
        // Characters 2 to 5 of this hex string must equal the machine code, e.g. for code "001B"
        // the hex must read "001B" at those positions.
        String hex = HexUtils.bytesToHexString(payload);
        // A mismatch is reported; the frame is then not parsed. Unlike onError and
        // onMessage, device is not null-checked here.
        if (TextUtils.isEmpty(device.getMachineCode()) || !device.getMachineCode().equals(hex.substring(2, 6))) {
            LogUtils.log("（" + hex + "==" + device.getName() + "----" + device.getBleNamePrefix() + "：" + device.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TEPY_ERROR));
            return;
        }
        BaseDetectionData baseDetectionData;
        // payload[3] is the command byte; a value with no case here is ignored without any report.
        switch (payload[3]) {
            case (byte) 0x0B://设备关机
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                break;

            case (byte) 0x02:// 实时测量结果
                baseDetectionData = new BaseDetectionData();
                DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                deviceDetectionData.setTestTime(TimeUtils.getCurrentTime());
                // With payload[4] of 1, a payload[5] of 1 gives a high result and 2 a low one, and
                // any other value leaves GLU unset. With 0, payload[5] goes to setErrorInfo. Any
                // other payload[4] sends only the test time, with no code or message.
                if (payload[4] == 1) {// 有效结果
                    baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                    IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                    //实时测量无单位信息
                    if (payload[5] == 1) {
                        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_ERROR));
                        indicatorResultsInfo.setGLU(buildResult(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_RESULT), ""));
                    } else if (payload[5] == 2) {
                        baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_ERROR_HINT));
                        indicatorResultsInfo.setGLU(buildResult(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_RESULT), ""));
                    }
                    deviceDetectionData.setType(ProjectType.GUL.getName());
                    deviceDetectionData.setResult(indicatorResultsInfo);
                } else if (payload[4] == 0) {//无效数据
                    setErrorInfo(deviceDetectionData, payload[5]);
                }
                baseDetectionData.setData(JsonUtils.toJson(deviceDetectionData));
                //实时检测
                SnDeviceReceiver.sendData(host.getContext(), device, hex, baseDetectionData);
                break;

            case (byte) 0x06://同步设备时间
                // A frame too short to hold payload[11] throws and is reported as a failed time
                // set, as is a value of 0; other values report nothing.
                try {
                    if (payload[11] == 1) {//同步成功
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                    } else if (payload[11] == 0) {
                        SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI));
                    LogUtils.log(TAG, e.getMessage());
                }
                // Sent on every path through this case, the exception included; case 0x07 below
                // reads the reply to this command as the serial number.
                sendCommand(buildFrame(device.getMachineCode(), "07", "0000"));
                break;

            case (byte) 0x05://历史结果接收
                // payload[6] is the byte parseHistoryBatch reads as the packet index, so index 0
                // means no history, which is sent with null hex and null data.
                if ((payload[6] == 0x00)) {//无历史数据
                    baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.NO_HISTORY));
                    baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                    baseDetectionData.setData(null);
                    SnDeviceReceiver.sendData(host.getContext(), device, null, baseDetectionData);
                } else {
                    parseHistoryBatch(payload, hex);
                }
                break;

            case (byte) 0x0A:// 设备开始测试指令
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
                break;

            case (byte) 0x04:
                baseDetectionData = new BaseDetectionData();
                baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
                baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDescription());
                DeviceDetectionData detectionData = new DeviceDetectionData();
                IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
                detectionData.setType(ProjectType.GUL.getName());
                // The record is the 15 bytes starting at payload[4]; a payload shorter than 19
                // bytes makes arraycopy throw, and this case does not catch it.
                byte[] record = new byte[0x0F];
                System.arraycopy(payload, 0x04, record, 0x00, record.length);
                int year = 2000 + (record[0] & 0xFF);
                int month = record[1] & 0xFF;
                int day = record[2] & 0xFF;
                int hour = record[3] & 0xFF;
                int minute = record[4] & 0xFF;
                int second = record[5] & 0xFF;
                String val;
                // If toBinaryString gives 8 digits, characters 4 to 7 are the low four bits of
                // record[11], while formatValue gets the high four; e.g. 0x21 gives sampleType 1
                // and passes 2.
                int sampleType = Integer.parseInt(HexUtils.toBinaryString(record[11]).substring(4, 8), 2);
                float result = ParseUtils.parseFloatSafe(SN_ReceiveLib.formatValue(record[9] & 0xff, record[10] & 0xff, (record[11] & 0xF0) >> 4));
                // A zero value ends the case without sending anything.
                if (result == 0.0f)
                    break;
                // A record[12] of 1 means mg/dL with bounds 20 and 600; anything else uses mmol/L
                // bounds 1.1 and 33.3. E.g. 650 with unit byte 1 becomes HIGH_RESULT, and 5.6 with
                // unit byte 0 stays "5.6".
                if (record[12] == 0x01) {
                    val = result < 20 ? MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_RESULT) : result > 600 ? MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_RESULT) : String.valueOf(result);
                } else {
                    val = result < 1.1 ? MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_RESULT) : result > 33.3 ? MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_RESULT) : String.valueOf(result);
                }
                if (sampleType == 1) {
                    detectionData.setSampleType(new SampleType("0002").getDescription());
                } else {
                    detectionData.setSampleType(new SampleType("0001").getDescription());
                }
                detectionData.setTestTime(TimeUtils.formatTime(year, month, day, hour, minute, second));
                indicatorResultsInfo.setGLU(buildResult(val, record[12] == 1 ? "mg/dL" : "mmol/L"));
                detectionData.setResult(indicatorResultsInfo);
                baseDetectionData.setData(JsonUtils.toJson(detectionData));
                //实时检测
                SnDeviceReceiver.sendData(host.getContext(), device, hex, baseDetectionData);

                break;

            case (byte) 0x03:
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING));
                break;

            case (byte) 0x07://机器相关信息上报
                byte[] snBytes = new byte[12];
                // Twelve bytes from payload[4] become the trimmed serial number; setSn runs before
                // the DEVICEINFO_SN status is sent with the same device object.
                System.arraycopy(payload, 0x04, snBytes, 0x00, snBytes.length);
                device.setSn(HexUtils.bytesToChars(snBytes).trim());
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                break;

            case (byte) 0x08:
                // A value of 1 or 0 reports that clearing history succeeded or failed; other
                // values report nothing.
                if (payload[7] == 1) {//成功
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));

                } else if (payload[7] == 0) {//失败
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
        }

    }

    /**
     * Reads payload[5] as the sample-type code, [6] as the packet index, [7] as the packet total
     * and [8] as the number of records, then splits the records that start at payload[9].
     */
    public final void parseHistoryBatch(byte[] payload, String hex) {
        legacyFrame = false;
        byte sampleTypeCode = payload[5];
        int packetIndex = payload[6] & 0xFF;
        int packetTotal = payload[7] & 0xFF;
        int batchCount = payload[8] & 0xFF;
        int totalCount = 0;
        // Only the last packet yields a total, computed as if each earlier packet held 5 records:
        // index 3 of 3 with 2 records gives (3-1)*5+2 = 12. Earlier packets pass 0.
        if (packetIndex == packetTotal) {// 最后一包才有总条数
            totalCount = (packetIndex - 1) * 5 + batchCount;
        }
        int recordLength = 9;
        int recordOffset = 9;
        List<byte[]> b8List = new ArrayList<>();
        String machineCode = device.getMachineCode();
        // Machine code "001B" uses 10-byte records; "001C" and every other code use 9.
        if ("001B".equals(machineCode)) {
            recordLength = 10;
        } else if ("001C".equals(machineCode)) {
            recordLength = 9;
        }
        for (int i = 0; i < batchCount; i++) {// 遍历历史数据捆包
            try {
                // If a 10-byte record runs past the payload, the whole packet is re-read as 9-byte
                // records. E.g. for 001B with 3 records in a 36-byte payload, the copies at 9 and
                // 19 fit, but the one at 29 needs 39 bytes and throws; the retry reads offsets 9,
                // 18 and 27.
                byte[] data = new byte[recordLength];
                System.arraycopy(payload, recordOffset, data, 0x00, data.length);
                b8List.add(data);
                recordOffset += recordLength;
            } catch (ArrayIndexOutOfBoundsException e) {
                // 记录长度不符时按9字节旧格式重新解析
                LogUtils.d(TAG, "金稳+Ari 不支持旧设备");
                legacyFrame = true;
                b8List.clear();
                recordLength = 9;
                recordOffset = 9;
                // The retry starts again at offset 9 and stops at the first record that doesn't
                // fit, keeping those already read; the break below then ends the outer loop.
                for (int j = 0; j < batchCount; j++) {
                    try {
                        byte[] data = new byte[recordLength];
                        System.arraycopy(payload, recordOffset, data, 0x00, data.length);
                        b8List.add(data);
                        recordOffset += recordLength;
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                        break;
                    }
                }
                break;
            }
        }
        // receivedCount is raised before each emit, so the first record of a read reports current
        // number 1.
        for (byte[] b8 : b8List) {
            receivedCount++;
            emitHistoryRecord(b8, sampleTypeCode, totalCount, hex);
        }
    }

    /**
     * 构建并上报单条历史结果
     */
    public final void emitHistoryRecord(byte[] b8, byte sampleTypeCode, int totalCount, String hex) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
        baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDescription());
        DeviceDetectionData detectionData = new DeviceDetectionData();
        detectionData.setType(ProjectType.GUL.getName());
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        // The current number is taken before the reset, so the last record of a 12-record read
        // reports 12 of 12; on earlier packets totalCount is 0, and receivedCount, already at
        // least 1, is never reset there.
        detectionData.setTotalNumber(String.valueOf(totalCount));
        detectionData.setCurrentNumber(String.valueOf(receivedCount));
        if (receivedCount == totalCount) {
            receivedCount = 0;
        }
        int year = 2000 + (b8[0] & 0xFF);
        int month = b8[1] & 0xFF;
        int day = b8[2] & 0xFF;
        int hour = b8[3] & 0xFF;
        int minute = b8[4] & 0xFF;
        int second = 0;
        byte[] valueBytes = new byte[2];
        // For 001B records not re-read at 9 bytes, b8[5] holds the seconds and b8[6..7] the value;
        // otherwise the value is b8[5..6] and the seconds stay 0.
        if ("001B".equals(device.getMachineCode()) && !legacyFrame) {
            second = b8[5] & 0xFF;
            System.arraycopy(b8, 6, valueBytes, 0, 2);
        } else {
            System.arraycopy(b8, 5, valueBytes, 0, 2);
        }
        String resultText;
        // FF FF and 00 00 are taken as high and low before any conversion; other pairs go through
        // toFloat10 and the mmol/L bounds 1.1 and 33.3.
        if ((valueBytes[0] & 0xFF) == 0xFF && (valueBytes[1] & 0xFF) == 0xFF) {//超高结果
            resultText = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_RESULT);
            baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_ERROR));
        } else if (valueBytes[0] == 0x00 && valueBytes[1] == 0x00) {//超低结果
            resultText = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_RESULT);
            baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_ERROR_HINT));
        } else {
            float result = SN_ReceiveLib.toFloat10(valueBytes[0] & 0xff, valueBytes[1] & 0xff);
            if (result < 1.1) {
                resultText = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_RESULT);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_ERROR_HINT));
            } else if (result > 33.3) {
                resultText = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_RESULT);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_ERROR));
            } else {
                resultText = String.valueOf(result);
            }
        }
        // Code 1 maps to "0002" and anything else to "0001", which fits startHistoryRead sending
        // payload "0001" for "0002".
        if (sampleTypeCode == 0x01) {
            detectionData.setSampleType(new SampleType("0002").getDescription());
        } else {
            detectionData.setSampleType(new SampleType("0001").getDescription());
        }
        detectionData.setTestTime(TimeUtils.formatTime(year, month, day, hour, minute, second));
        // History results are always labelled mmol/L, while case 0x04 in onRawData takes the unit
        // from record[12].
        indicatorResultsInfo.setGLU(buildResult(resultText, "mmol/L"));
        detectionData.setResult(indicatorResultsInfo);
        baseDetectionData.setData(JsonUtils.toJson(detectionData));
        SnDeviceReceiver.sendData(host.getContext(), device, hex, baseDetectionData);
    }
}
