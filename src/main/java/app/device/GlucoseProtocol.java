/*
 * Drives a Bluetooth LE blood-glucose meter: parse feeds every notified byte into receiveLib, and
 * onRawData takes a whole frame, rejects it unless its machine code matches snDevice, then
 * dispatches on the command byte at index 3. Readings, live or from history, become
 * DeviceDetectionData JSON sent with SnDeviceReceiver.sendData, while state changes go out as
 * DeviceDetectionState. Outgoing frames are built by buildFrame from the device's machine code, a
 * command code and a hex payload, and are written to the ffe2 characteristic. receivedCount is
 * shared by parseHistoryPackets and deliverResult to number history records.
 */
package app.device;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.multicriteria.MulticriteriaSdkManager;
import app.resources.TextKeys.ResourceKeys;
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
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class GlucoseProtocol extends BaseProtocol {
    /**
     * Every write in sendCommand goes to this characteristic.
     */
    public static final UUID writeCharacteristicUuid = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    /**
     * When true, the next 0x07 frame is read as a serial number and the flag is cleared; when
     * false, 0x07 is reported as a time-set success.
     */
    public boolean snRequested = false;

    /**
     * Built around this protocol in the constructor, it collects the bytes passed in by parse.
     */
    public SN_ReceiveLib receiveLib;

    public SNDevice snDevice;




    public GlucoseProtocol(BleReconnectManager client , @NonNull SNDevice device) {
        super(client);
        this.snDevice = device;
        this.receiveLib = new SN_ReceiveLib(this);
    }


    @Override
    public void onReady() {
        // Syncs the meter's clock to the phone's current time as soon as the link is ready.
        setTime(System.currentTimeMillis());
    }

    public static final String TAG = GlucoseProtocol.class.getSimpleName();

    @Override
    public DeviceDetectionData parse(final UUID uuid, final byte[] data) {

        // Bytes are only buffered here; parse always returns null, so results reach callers
        // through SnDeviceReceiver, not the return value.
        for (int i = 0; i < data.length; i++) {
            receiveLib.feed(data[i]);
        }
        return null;
    }

    /**
     * Counts the history records delivered so far. It is incremented before each delivery, so
     * numbering starts at 1, and it is reset to 0 once it reaches the reported total.
     */
    public int receivedCount = 0;

    public final void parseHistoryPackets(byte[] receivedBytes) {
        // 读取字节值时，确保正确转换无符号字节
        int currentIndex = receivedBytes[4] & 0xFF;
        // Frame layout: byte 4 is this frame's index, byte 5 the number of frames, byte 6 the
        // number of records in this frame, and the 8-byte records start at byte 7.
        int totalRecords = receivedBytes[5] & 0xFF;
        int packetCount = receivedBytes[6] & 0xFF;
        // The total is only worked out on the last frame and assumes five records in each earlier
        // frame. For example, index 3 of 3 with 2 records gives (3−1)*5+2 = 12, while earlier
        // frames give 0.
        int totalPackets = currentIndex == totalRecords ? (currentIndex - 1) * 5 + packetCount : 0;
        List<byte[]> packets = new ArrayList();
        int startIndex = 7;

        for (int i = 0; i < packetCount; i++) {
            byte[] packet = new byte[8];
            // The frame must hold 7+8*packetCount bytes, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(receivedBytes, startIndex, packet, 0, 8);
            packets.add(packet);
            startIndex += 8;
        }

        for (byte[] packet : packets
        ) {
            receivedCount++;
            // deliverResult reads only the first 7 bytes of each record, and history records pass
            // no request bytes.
            deliverResult(packet, true, totalPackets, null);
        }
    }

    /**
     * Turns a 7-byte record (year offset, month, day, hour, minute, two value bytes) into one
     * glucose result. History results add the running index and total; live results get the
     * real-time status.
     */
    public final void deliverResult(byte[] resultBytes, boolean history, int totalPackets, byte[] responseBytes) {
        BaseDetectionData data = new BaseDetectionData();
        DeviceDetectionData d = new DeviceDetectionData();
        IndicatorResultsInfo info = new IndicatorResultsInfo();
        d.setSampleType(new SampleType("0001").getDescription());

        //  判断是否是历史数据
        if (history) {
            DataStatus hd = DataStatus.HISTORYSTATUS;
            data.setCode(hd.getCode());
            data.setMsg(hd.getDescription());
            d.setCurrentNumber(String.valueOf(receivedCount));
            d.setTotalNumber(String.valueOf(totalPackets));
        } else {
            DataStatus ad = DataStatus.REALTIMESTATUS;
            data.setCode(ad.getCode());
            data.setMsg(ad.getDescription());
        }

        // With a total of 12, history counts run 1 to 12 and reset on the twelfth. Earlier frames
        // pass 0, and the count, already at least 1, is kept. A live result passes 0 and so never
        // changes the count.
        if (receivedCount == totalPackets) {
            receivedCount = 0;
        }

        // The year byte is an offset added to 2000, the reverse of setTime.
        int year = 2000 + (resultBytes[0] & 0xFF);
        int month = resultBytes[1] & 0xFF;
        int day = resultBytes[2] & 0xFF;
        int hour = resultBytes[3] & 0xFF;
        int minute = resultBytes[4] & 0xFF;
        int byte1 = resultBytes[5] & 0xFF;
        int byte2 = resultBytes[6] & 0xFF;
        // SN_ReceiveLib.toFloat10 combines the two value bytes into the reading, which is labelled
        // mmol/L below.
        float v = SN_ReceiveLib.toFloat10(byte1, byte2);
        d.setTestTime(TimeUtils.formatTime(year, month, day, hour, minute, 0));
        // Readings outside 1.1 to 33.3 are sent as the localized low or high text instead of a
        // number, and the message is replaced as well; the bounds themselves are sent as numbers.
        if (v < 1.1) {
            info.setGLU(buildResult(MulticriteriaSdkManager.getStringRes(ResourceKeys.GLU_LOW), "mmol/L"));
            data.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.MSG_LOW));
        } else if (v > 33.3) {
            info.setGLU(buildResult(MulticriteriaSdkManager.getStringRes(ResourceKeys.GLU_HIGH), "mmol/L"));
            data.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.MSG_HIGH));
        } else {
            // Concatenation gives Java's float text; for example, 5.6f becomes "5.6".
            info.setGLU(buildResult(v + "", "mmol/L"));
        }

        d.setType(ProjectType.GUL.getName());
        d.setResult(info);
        data.setData(JsonUtils.toJson(d));
        // Live results forward the request bytes as hex; history results pass null for them.
        SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(responseBytes), data);
    }

    @Override
    public UUID[] getServiceUuids() {
        UUID[] uuids = new UUID[1];
        // Service ffe0 with notifications on ffe1; writes go to ffe2, and no indicate
        // characteristic is used.
        uuids[0] = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
        return uuids;
    }

    @Override
    public UUID[] getNotifyUuids() {
        UUID[] uuids = new UUID[1];
        uuids[0] = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        return uuids;
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public void onError() {
        // Sends command 08 with payload 0000, the same frame as onMessage. The 0x08 reply is
        // reported as a clean-history success or failure.
        sendCommand(buildFrame(snDevice.getMachineCode(), "08", "0000"));
    }

    @Override
    public void onRawData(byte[] value, byte[] requestBytes) {
        String fromBytes = HexUtils.bytesToHexString(value);
        // Characters 2 to 5 of the frame's hex text hold its machine code.
        String machineCode = fromBytes.substring(2, 6);
        // An empty stored code or a mismatch reports a device-type error and drops the frame.
        if (TextUtils.isEmpty(snDevice.getMachineCode()) || !snDevice.getMachineCode().equals(machineCode)) {
            LogUtils.print("（" + fromBytes + "==" + snDevice.getName() + "----" + snDevice.getBleNamePrefix() + "：" + snDevice.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TEPY_ERROR));
            return;
        }
        switch (value[3]) {
            case 0x04:
                // A live reading sits at bytes 4 to 10, in the same layout as a history record.
                byte[] result = new byte[7];
                System.arraycopy(value, 4, result, 0, 7);
                deliverResult(result, false, 0, requestBytes);
                break;
            case 0x05:
                int endP = value[5] & 0xFF;
                int startP = value[4] & 0xFF;
                // When start and end are both 0, an empty-history message with null data is sent
                // instead of records.
                if (endP == 0x00 && startP == 0x00) {
                    BaseDetectionData data = new BaseDetectionData();
                    data.setCode(DataStatus.HISTORYSTATUS.getCode());
                    data.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.HISTORY_EMPTY));
                    data.setData(null);
                    SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, null, data);
                } else {
                    parseHistoryPackets(value);
                }
                break;
            case 0x02:
                BaseDetectionData data = new BaseDetectionData();
                DeviceDetectionData d = new DeviceDetectionData();
                d.setTestTime(TimeUtils.getCurrentTime());
                // A value[4] of 1 gives a high (value[5] 1) or low (value[5] 2) result stamped
                // with the current time. A value[4] of 0 is an error whose code, value[5], goes to
                // setErrorInfo. Any other flag still sends the data with no code or message set.
                if (value[4] == 0x01) {
                    DataStatus rd = DataStatus.REALTIMESTATUS;
                    data.setCode(rd.getCode());
                    IndicatorResultsInfo info = new IndicatorResultsInfo();
                    if (value[5] == 0x01) {
                        data.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.MSG_HIGH));
                        info.setGLU(buildResult(MulticriteriaSdkManager.getStringRes(ResourceKeys.GLU_HIGH), ""));
                    } else if (value[5] == 0x02) {
                        data.setMsg(MulticriteriaSdkManager.getStringRes(ResourceKeys.MSG_LOW));
                        info.setGLU(buildResult(MulticriteriaSdkManager.getStringRes(ResourceKeys.GLU_LOW), ""));
                    }
                    d.setType(ProjectType.GUL.getName());
                    d.setResult(info);
                } else if (value[4] == 0x00) {
                    DataStatus ed = DataStatus.ERRORSTAYUS;
                    data.setCode(ed.getCode());
                    data.setMsg(ed.getDescription());
                    setErrorInfo(d, value[5]);
                }
                data.setData(JsonUtils.toJson(d));
                SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(requestBytes), data);
                break;
            case 0x0A:
                // Bytes 4 and 5 form a big-endian code; for example, 0x01, 0x2C gives 300. It is
                // sent as device_correction_code with the start-test state.
                int amhCodeValue = ((value[4] & 0xFF) << 8) + (value[5] & 0xFF);
                DeviceDetectionState state = new DeviceDetectionState();
                Bundle bundle = state.getExtraData();
                bundle.putInt("device_correction_code", amhCodeValue);
                state.setStatus(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST);
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, state);
                break;
            case 0x03:
                // Same code layout as the 0x0A case, but sent with the blood-sparkling state.
                int bsCodeValue = ((value[4] & 0xFF) << 8) + (value[5] & 0xFF);
                DeviceDetectionState bdState = new DeviceDetectionState();
                Bundle BSBundle = bdState.getExtraData();
                BSBundle.putInt("device_correction_code", bsCodeValue);
                bdState.setStatus(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING);
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, bdState);
                break;
            case 0x06:
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                break;
            case 0x08:
                // Compared as a signed byte: 1 reports success, 0 reports failure, and any other
                // value sends nothing.
                int t_status = value[5];
                if (t_status == 0x01) {
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (t_status == 0x00) {
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
            case 0x01:
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CONNECTION_SUCCESS));
                break;
            case 0x07:
                if (snRequested) {
                    snRequested = false;
                    byte[] snResult = new byte[12];
                    // The serial number is 12 bytes from index 4, read as characters and trimmed,
                    // so the frame needs at least 16 bytes.
                    System.arraycopy(value, 4, snResult, 0, 12);
                    String trim = HexUtils.bytesToChars(snResult).trim();
                    snDevice.setSn(trim);
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                } else {
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                }
                break;
            default:
                break;
        }
    }
    /**
     * The message text is ignored; this sends the same 08 frame as onError.
     */
    @Override
    public void onMessage(String message) {
        sendCommand(buildFrame(snDevice.getMachineCode(), "08", "0000"));
    }

    @Override
    public void setTime(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // The year is sent as an offset from 2000, and one is added to the month because Calendar
        // months start at 0. The five fields are hex-padded and joined in order as the 06 payload.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String dest = HexUtils.toHexPadded(year) +
                HexUtils.toHexPadded(month) +
                HexUtils.toHexPadded(day) +
                HexUtils.toHexPadded(hours) +
                HexUtils.toHexPadded(minute);
        sendCommand(buildFrame(snDevice.getMachineCode(), "06", dest));
    }

    @Override
    public void sendCommand(Object command) {
        // The Number 1 sends a fixed frame, and other numbers send nothing, though every command
        // is still logged. Any non-Number is written as a hex string.
        if (command instanceof Number) {
            int value = Integer.parseInt(command.toString());
            if (value == 1) {
                writeData(writeCharacteristicUuid, HexUtils.hexToBytes("534e0800040153494e4f46"));
            }
        } else {
            writeData(writeCharacteristicUuid, HexUtils.hexToBytes(command.toString()));
        }
        LogUtils.logWithTag(TAG, "发送指令 " + command);
    }

    @Override
    public void startHistoryRead(String bond) {
        // Sends command 05 with payload 0000; bond is unused, and the reply is handled by the 0x05
        // case of onRawData.
        sendCommand(buildFrame(snDevice.getMachineCode(), "05", "0000"));
    }
}
