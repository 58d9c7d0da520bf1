/*
 * Speaks a framed hex command protocol to a multi-indicator meter over one BLE service and turns
 * the meter's replies into status and result reports for the SDK. Outgoing requests are built with
 * buildFrame from the device's machine code (set to "2000" when empty), a command code and a hex
 * payload. sendCommand then writes them as bytes to the ffb2 characteristic. Incoming bytes are
 * pushed through parse into the shared SN_ReceiveLib, and onRawData dispatches each frame on its
 * command byte at index 3. Realtime (0x04) and history (0x05/0x02) records both pass through
 * handleResultRecord, parseTimestamp and fillIndicatorResults before SnDeviceReceiver.sendData. A
 * chained history read keeps its state in pendingCommand and batchEndSerial, so startHistoryRead
 * must run before the range reply that starts the per-record queries.
 */
package device;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.multicriteria.MulticriteriaSdkManager;
import app.resources.TextKeys;
import app.device.BaseProtocol;
import app.device.BleReconnectManager;
import app.device.HexUtils;
import app.util.TimeUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bean.TLVBean;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SN_ReceiveLib;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Protocol implementation for a multi-indicator meter.
 */
public class MultiIndicatorMeterProtocol extends BaseProtocol {

    /**
     * Log tag, used when a time-set reply is too short to read.
     */
    public static final String TAG = MultiIndicatorMeterProtocol.class.getSimpleName();

    /**
     * Target device. Every outgoing frame reads its machine code, most senders write "2000" into
     * it when that code is empty, and the 0x07 reply stores the serial string here.
     */
    public SNDevice device;
    /**
     * Streaming receiver built around this protocol instance; parse pushes every incoming byte
     * into it.
     */
    public final SN_ReceiveLib receiveLib;
    /** Header value for the TLV frame, set by the last entry passed to {@link #appendTlv}. */
    public int tlvCategory = 0;
    /**
     * Project type code of a chained history read in progress. It is null at start and "" after a
     * read ends; both mean no read, because every check uses TextUtils.isEmpty. startHistoryRead
     * sets it, and sendLegacy and sendChunk clear it.
     */
    public String pendingCommand;
    /**
     * Last record number of the current chained history read, taken from the range reply. Record
     * replies keep requesting the next number until they reach it. Example: a range of 1 to 5 sets
     * it to 5, and the reply for record 5 then clears pendingCommand.
     */
    public int batchEndSerial;
    /**
     * Chooses whether a single-range reply fills the serial-number fields or the order-number
     * fields. It starts true, and sendOrderQuery sets it false. Nothing in this class sets it
     * back, so after the first order query every such report uses the order-number fields.
     */
    public boolean useSerialNumber = true;

    /**
     * The receiver is created after the device is assigned and is handed this instance, so it
     * exists before any bytes reach parse.
     */
    public MultiIndicatorMeterProtocol(BleReconnectManager client, SNDevice device) {
        super(client);
        this.device = device;
        this.receiveLib = new SN_ReceiveLib(this);
    }

    /**
     * Sending the heartbeat is the only step taken when the connection becomes ready.
     */
    @Override
    public void onReady() {
        sendHeartbeat();
    }

    /**
     * Feeds every notification byte, in order, to the shared receiver; nothing is decoded here.
     * The method always returns null, so results reach the SDK only through the reports sent from
     * onRawData and handleResultRecord.
     */
    @Override
    public DeviceDetectionData parse(UUID uuid, byte[] raw) {
        // Feed each byte to the streaming receiver.
        for (int i = 0; i < raw.length; i++) {
            receiveLib.feed(raw[i]);
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Protocol internals
    // -------------------------------------------------------------------------

    public final void handleResultRecord(int index, byte[] data, byte[] rawData, boolean isRealtime) {
        // Wraps one 21-byte result record for the SDK. The wrapper carries the realtime or history
        // status code and message, and the inner result carries the record index as its current
        // number. fillIndicatorResults does the sending, so this method returns nothing.
        BaseDetectionData wrapper = new BaseDetectionData();
        DeviceDetectionData result = new DeviceDetectionData();
        result.setCurrentNumber(String.valueOf(index));
        if (isRealtime) {
            wrapper.setCode(DataStatus.REALTIMESTATUS.getCode());
            wrapper.setMsg(DataStatus.REALTIMESTATUS.getDescription());
        } else {
            wrapper.setCode(DataStatus.HISTORYSTATUS.getCode());
            wrapper.setMsg(DataStatus.HISTORYSTATUS.getDescription());
        }
        // Hex of the whole raw frame, not just the record. fillIndicatorResults reads characters 6
        // to 9 from it and forwards it unchanged with the report.
        String hex = HexUtils.bytesToHexString(rawData);
        // The test time must be set before fillIndicatorResults, because that method serialises
        // the result to JSON and sends it.
        result.setTestTime(parseTimestamp(data));
        fillIndicatorResults(data, hex, result, wrapper);
    }

    /**
     * Builds the test time from the six date/time bytes (year counted from 2000) plus a
     * 4-byte offset in seconds. Used for both realtime results and history records.
     */
    public final String parseTimestamp(byte[] data) {
        // Bytes 0 to 5 are read unsigned, so a first byte of 0xC8 adds 200 to 2000 rather than a
        // negative amount.
        String base = TimeUtils.formatTime(2000 + (data[0] & 0xFF), data[1] & 0xFF, data[2] & 0xFF,
                data[3] & 0xFF, data[4] & 0xFF, data[5] & 0xFF);
        // The four offset bytes are copied out so they can be hex-parsed as one big-endian number.
        byte[] uptimeBytes = new byte[4];
        System.arraycopy(data, 6, uptimeBytes, 0, 4);
        // The hex is parsed as a long and then cast to int, so counts of 0x80000000 and above
        // become negative and move the time backwards. Example: 00 00 0E 10 is 3600, which puts
        // the result one hour after the base.
        long uptimeSeconds = (int) Long.parseLong(HexUtils.bytesToHexString(uptimeBytes), 16);
        // The base time is converted to milliseconds, the offset in milliseconds is added, and the
        // sum is formatted back to a time string.
        long adjusted = TimeUtils.toMillis(base) + uptimeSeconds * 1000;
        return TimeUtils.formatMillis(adjusted);
    }

    /**
     * Decodes one 21-byte record into an IndicatorResultsInfo, fills the result and wrapper,
     * serialises the result into the wrapper and sends it with the raw frame hex. The project code
     * at byte 12 picks which indicator is set. The high nibble of byte 19 picks whether that
     * indicator holds the measured value or a low or high label.
     */
    public final void fillIndicatorResults(byte[] data, String hex, DeviceDetectionData result, BaseDetectionData wrapper) {
        IndicatorResultsInfo results = new IndicatorResultsInfo();
        byte sourceTypeCode = data[10];
        // Byte 13 is the sign, byte 14 the integer part, and the high nibble of byte 15 the
        // decimal flag; all three go to SN_ReceiveLib.formatValue to build the value string.
        int sign = data[13] & 0xFF;
        int intPart = data[14] & 0xFF;
        byte sampleSourceByte = data[15];
        // The low nibble of byte 15 is passed to toSampleSourceName below, not used for the value.
        // A byte of 0x23 gives source code 3 and flag 2.
        int digits = sampleSourceByte & 0x0F;
        int decimalFlag = (sampleSourceByte & 0xF0) >> 4;
        String valueStr = SN_ReceiveLib.formatValue(sign, intPart, decimalFlag);

        byte projectTypeCode = data[12];
        byte unitCode = data[16];
        byte testFlagByte = data[19];
        // High nibble of byte 19: 1 marks a low reading, 2 a high one, and any other value keeps
        // the measured value.
        int testFlag = (testFlagByte & 0xF0) >> 4;

        // Characters 4 to 7 of the binary form of byte 19, which are its low nibble when the
        // string has eight digits. Example: 0x25 gives "0101".
        String binaryStr = HexUtils.toBinaryString(testFlagByte).substring(4, 8);
        // Characters 6 to 9 of the raw frame hex are bytes 3 and 4 of the frame. The flag fields
        // below are filled only when these differ from "2000".
        String statusCode = hex.substring(6, 10);
        // Byte 18 is stored as a plain unsigned decimal string; 0x2D becomes "45".
        String hctStr = "" + (data[18] & 0xFF);
        result.setHematocrit(hctStr);

        // The length check guards the single-character substrings taken below.
        if (!TextUtils.isEmpty(binaryStr)
                && binaryStr.length() == 4
                && !"2000".equals(statusCode)) {
            // Characters run from bit 3 down to bit 0 of byte 19: bit 0 is the predictor flag, bit
            // 1 time calibration, bit 2 first data after power failure, and bit 3 history time
            // calibration. With "0101", the predictor and power-failure flags are "1" and the
            // other two are "0".
            result.setPredictorFlag(binaryStr.substring(3, 4));
            result.setTimeCalibrationFlags(binaryStr.substring(2, 3));
            result.setFirstDataFlagAfterPowerFailure(binaryStr.substring(1, 2));
            result.setHistoryTimeCalibrationFlags(binaryStr.substring(0, 1));
            // Byte 20 becomes a calibration code padded to at least two digits: 7 gives "C07", 12
            // gives "C12" and 150 gives "C150".
            int nv = data[20] & 0xFF;
            if (nv <= 9) {
                result.setCalibrationCode("C0" + nv);
            } else {
                result.setCalibrationCode("C" + nv);
            }
        }

        String mealState;
        // Only the low nibble of byte 17 is read. Codes 0, 1 and 2 each get their own label, and
        // codes 3 to 15 share the last one.
        int mealStateCode = data[17] & 0x0F;
        if (mealStateCode == 0) {
            mealState = "随机";
        } else if (mealStateCode == 1) {
            mealState = "餐前(空腹)";
        } else if (mealStateCode == 2) {
            mealState = "餐后(非空腹)";
        } else {
            mealState = "未定义";
        }
        results.setTestNutritionalTime(mealState);

        // Byte 16 selects one of seven unit codes for the values 0 to 6. Any other byte, including
        // bytes above 0x7F that read as negative, gives a Unit built from the empty string.
        Unit unit;
        switch (unitCode) {
            case 0:
                unit = new Unit("00");
                break;
            case 1:
                unit = new Unit("55");
                break;
            case 2:
                unit = new Unit("11");
                break;
            case 3:
                unit = new Unit("33");
                break;
            case 4:
                unit = new Unit("99");
                break;
            case 5:
                unit = new Unit("66");
                break;
            case 6:
                unit = new Unit("AA");
                break;
            default:
                unit = new Unit("");
        }

        // Project codes 0 to 11 each fill one indicator. Codes 3 to 9 all report the LIP type and
        // share one sample-type prefix, differing only in which indicator they set. An unmatched
        // code sets no indicator, sample type or type, yet the report is still sent after the
        // switch.
        switch (projectTypeCode) {
            case 0x00:
                if (testFlag == 1) {
                    // A low reading replaces the indicator value with a resource string while
                    // keeping the measured string as the original. It also replaces the wrapper
                    // message, overriding the realtime or history message set by
                    // handleResultRecord.
                    results.setGLU(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setGLU(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    // In range, the measured string serves as both the displayed value and the
                    // original.
                    results.setGLU(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                // The sample type is a fixed project prefix followed by the sample source label,
                // which may be empty.
                result.setSampleType("血糖" + toSampleSourceName(digits));
                // The type comes from the ProjectType name, the same one toProjectType returns for
                // this code.
                result.setType(ProjectType.GUL.getName());
                break;
            case 0x01:
                if (testFlag == 1) {
                    results.setUA(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setUA(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setUA(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("尿酸" + toSampleSourceName(digits));
                result.setType(ProjectType.URICACID.getName());
                break;
            case 0x02:
                if (testFlag == 1) {
                    // For this project the low label is the literal "<0.1" rather than a resource
                    // string; the high and normal branches match the other projects.
                    results.setKET(buildResultWithOriginal("<0.1", unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setKET(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setKET(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("血酮" + toSampleSourceName(digits));
                result.setType(ProjectType.KET.getName());
                break;
            case 0x03:
                if (testFlag == 1) {
                    results.setCHOL(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setCHOL(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setCHOL(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("血脂" + toSampleSourceName(digits));
                result.setType(ProjectType.LIP.getName());
                break;
            case 0x04:
                if (testFlag == 1) {
                    results.setHDLC(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setHDLC(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setHDLC(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("血脂" + toSampleSourceName(digits));
                result.setType(ProjectType.LIP.getName());
                break;
            case 0x05:
                if (testFlag == 1) {
                    results.setTG(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setTG(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setTG(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("血脂" + toSampleSourceName(digits));
                result.setType(ProjectType.LIP.getName());
                break;
            case 0x06:
                if (testFlag == 1) {
                    results.setLDLC(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setLDLC(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setLDLC(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("血脂" + toSampleSourceName(digits));
                result.setType(ProjectType.LIP.getName());
                break;
            case 0x07:
                if (testFlag == 1) {
                    results.setNONHDLC(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setNONHDLC(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setNONHDLC(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("血脂" + toSampleSourceName(digits));
                result.setType(ProjectType.LIP.getName());
                break;
            case 0x08:
                if (testFlag == 1) {
                    results.setTCHDLC(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setTCHDLC(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setTCHDLC(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("血脂" + toSampleSourceName(digits));
                result.setType(ProjectType.LIP.getName());
                break;
            case 0x09:
                if (testFlag == 1) {
                    results.setLDLCHDLC(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setLDLCHDLC(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setLDLCHDLC(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("血脂" + toSampleSourceName(digits));
                result.setType(ProjectType.LIP.getName());
                break;
            case 0x0A:
                if (testFlag == 1) {
                    results.setCrea(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setCrea(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setCrea(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("肌酐" + toSampleSourceName(digits));
                result.setType(ProjectType.CREA.getName());
                break;
            case 0x0B:
                if (testFlag == 1) {
                    results.setHGB(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.LOW_MESSAGE));
                } else if (testFlag == 2) {
                    results.setHGB(buildResultWithOriginal(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_VALUE), unit.getDesc(), valueStr));
                    wrapper.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.HIGH_MESSAGE));
                } else {
                    results.setHGB(buildResultWithOriginal(valueStr, unit.getDesc(), valueStr));
                }
                result.setSampleType("血红蛋白" + toSampleSourceName(digits));
                result.setType(ProjectType.HGB.getName());
                break;
        }
        // Serialising happens only after every field is set. The JSON copy in the wrapper is what
        // the SDK receives, together with the raw frame hex.
        result.setResult(results);
        wrapper.setData(JsonUtils.toJson(result));
        SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), device, hex, wrapper);
    }

    // --- Lookup helpers -----------------------------------------------------

    public final String toProjectType(byte projectTypeCode) {
        // Maps a signed project byte to the SDK project type name. 0xFF arrives as -1 and maps to
        // multiple types, codes 3 to 9 collapse to LIP, and any other value gives "".
        switch (projectTypeCode) {
            case -1:
                return ProjectType.MULTIPLE_TYPES.getName();
            case 0:
                return ProjectType.GUL.getName();
            case 1:
                return ProjectType.URICACID.getName();
            case 2:
                return ProjectType.KET.getName();
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return ProjectType.LIP.getName();
            case 10:
                return ProjectType.CREA.getName();
            case 11:
                return ProjectType.HGB.getName();
            default:
                return "";
        }
    }

    /**
     * Maps a sample source code to its label. Codes 1, 2, 3, 14 and 15 have their own labels and 4
     * to 13 share one. 0 or any other value gives "", so callers that concatenate get the bare
     * prefix.
     */
    public final String toSampleSourceName(int sampleSourceCode) {
        switch (sampleSourceCode) {
            case 1:
                return "质控液";
            case 2:
                return "室间质评质控液";
            case 3:
                return "尿液";
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return "不限定类型";
            case 14:
                return "工装标准条";
            case 15:
                return "注册标准条";
            default:
                return "";
        }
    }

    /**
     * Gives one label per project code, unlike toProjectType, which merges codes 3 to 9; callers
     * concatenate it with the sample source label.
     */
    public final String toSampleTypeName(byte sampleTypeCode) {
        switch (sampleTypeCode) {
            case 0:
                return "血糖";
            case 1:
                return "尿酸";
            case 2:
                return "血酮";
            case 3:
                return "血脂TC";
            case 4:
                return "血脂HDL";
            case 5:
                return "血脂TG";
            case 6:
                return "血脂LDL";
            case 7:
                return "血脂NONHDL";
            case 8:
                return "血脂TC/HDL";
            case 9:
                return "血脂LDL/HDL";
            case 10:
                return "肌酐";
            case 11:
                return "血红蛋白";
            case -1:
                return "多类型指标";
            default:
                return "";
        }
    }

    // --- Query helpers ------------------------------------------------------

    public final void sendOrderQuery(String type) {
        // Sends command 0501 with a three-byte payload chosen by type. The payload's fourth and
        // fifth hex digits match the toProjectType codes 00, 01, 02, 0A and 0B, and its last byte
        // is 00 or 01. The flag is cleared and the machine code filled in before the type is
        // checked, so an unknown type still changes both while sending nothing.
        useSerialNumber = false;
        // An empty machine code is replaced with "2000" and stored on the device, so later frames
        // reuse it.
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        // A null type throws NullPointerException here.
        if (type.equals("0001")) {
            sendCommand(buildFrame(device.getMachineCode(), "0501", "000000"));
        } else if (type.equals("0002")) {
            sendCommand(buildFrame(device.getMachineCode(), "0501", "000001"));
        } else if (type.equals("0005")) {
            sendCommand(buildFrame(device.getMachineCode(), "0501", "000100"));
        } else if (type.equals("0006")) {
            sendCommand(buildFrame(device.getMachineCode(), "0501", "000101"));
        } else if (type.equals("0003")) {
            sendCommand(buildFrame(device.getMachineCode(), "0501", "000200"));
        } else if (type.equals("0004")) {
            sendCommand(buildFrame(device.getMachineCode(), "0501", "000201"));
        } else if (type.equals("0010")) {
            sendCommand(buildFrame(device.getMachineCode(), "0501", "000A00"));
        } else if (type.equals("0011")) {
            sendCommand(buildFrame(device.getMachineCode(), "0501", "000A01"));
        } else if (type.equals("0007")) {
            sendCommand(buildFrame(device.getMachineCode(), "0501", "000B00"));
        } else if (type.equals("0008")) {
            sendCommand(buildFrame(device.getMachineCode(), "0501", "000B01"));
        }
    }

    /**
     * Sends command 0502 for one record. The payload is the same type prefix as sendOrderQuery,
     * then serialNumber as at least four lowercase hex digits, then "0000". Example: type "0002"
     * with serial 300 gives "000001012c0000". Serials above 0xFFFF widen the field past four
     * digits, and negative ones print as eight.
     */
    public final void sendSerialQuery(String type, int serialNumber) {
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        if (type.equals("0001")) {
            sendCommand(buildFrame(device.getMachineCode(), "0502", "000000" + String.format("%04x", serialNumber) + "0000"));
        } else if (type.equals("0002")) {
            sendCommand(buildFrame(device.getMachineCode(), "0502", "000001" + String.format("%04x", serialNumber) + "0000"));
        } else if (type.equals("0005")) {
            sendCommand(buildFrame(device.getMachineCode(), "0502", "000100" + String.format("%04x", serialNumber) + "0000"));
        } else if (type.equals("0006")) {
            sendCommand(buildFrame(device.getMachineCode(), "0502", "000101" + String.format("%04x", serialNumber) + "0000"));
        } else if (type.equals("0003")) {
            sendCommand(buildFrame(device.getMachineCode(), "0502", "000200" + String.format("%04x", serialNumber) + "0000"));
        } else if (type.equals("0004")) {
            sendCommand(buildFrame(device.getMachineCode(), "0502", "000201" + String.format("%04x", serialNumber) + "0000"));
        } else if (type.equals("0010")) {
            sendCommand(buildFrame(device.getMachineCode(), "0502", "000A00" + String.format("%04x", serialNumber) + "0000"));
        } else if (type.equals("0011")) {
            sendCommand(buildFrame(device.getMachineCode(), "0502", "000A01" + String.format("%04x", serialNumber) + "0000"));
        } else if (type.equals("0007")) {
            sendCommand(buildFrame(device.getMachineCode(), "0502", "000B00" + String.format("%04x", serialNumber) + "0000"));
        } else if (type.equals("0008")) {
            sendCommand(buildFrame(device.getMachineCode(), "0502", "000B01" + String.format("%04x", serialNumber) + "0000"));
        }
    }

    /** Requests the device time; the reply is handled in onRawData and followed by a time sync. */
    public void sendHeartbeat() {
        // Command 0C with payload 0000. Any exception from sending is printed and not rethrown.
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        String temp = buildFrame(device.getMachineCode(), "0C", "0000");
        try {
            sendCommand(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLogSuppressed() {
        return false;
    }

    /**
     * Service 0xFFB0 is the only service this protocol declares.
     */
    @Override
    public UUID[] getServiceUuids() {
        return new UUID[] {UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    /**
     * Notifications come from characteristic 0xFFB2, the same characteristic sendCommand writes
     * to.
     */
    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[] {UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    /**
     * Returns an empty array, not null, because there are no indicate characteristics.
     */
    @Override
    public UUID[] getIndicateUuids() {
        return new UUID[0];
    }

    /**
     * Accepts any object and uses its toString, so callers pass hex strings from buildFrame or, in
     * the 0x06 reply, a fixed hex literal. The hex is turned into bytes and written to 0xFFB2. A
     * null argument throws before anything is written.
     */
    @Override
    public void sendCommand(Object payloadObj) {
        String payload = payloadObj.toString();
        byte[] value = HexUtils.parseHexBytes(payload);
        UUID characteristicUUID = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
        writeData(characteristicUUID, value);
    }

    /**
     * Handles one frame. data is read by fixed index, and value is forwarded as hex with result
     * and error reports. Byte 3 is the command, and each case reads fixed offsets, so the frame
     * must be long enough for that case. Only the 0x05/0x02, 0x06 and 0x07 cases catch exceptions,
     * and command bytes without a case are ignored.
     */
    @Override
    public void onRawData(byte[] data, byte[] value) {
        switch (data[3]) {
            case 0x01:
                // Bytes 4 to 7 are turned into characters and trimmed, then reported as a
                // communication test result with no raw hex.
                byte[] deviceNumberBytes = new byte[4];
                System.arraycopy(data, 4, deviceNumberBytes, 0, 4);
                String SN = HexUtils.bytesToChars(deviceNumberBytes).trim();
                BaseDetectionData detectionStatus = new BaseDetectionData();
                detectionStatus.setCode(DataStatus.COMMUNICATION_TEST.getCode());
                detectionStatus.setMsg(DataStatus.COMMUNICATION_TEST.getDescription());
                detectionStatus.setData(SN);
                SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), device, null, detectionStatus);
                break;
            case 0x02:
                detectionStatus = new BaseDetectionData();
                DeviceDetectionData result = new DeviceDetectionData();
                // The test time is the phone's current time, not a value from the frame.
                result.setTestTime(TimeUtils.getCurrentTime());
                detectionStatus.setCode(DataStatus.ERRORSTAYUS.getCode());
                detectionStatus.setMsg(DataStatus.ERRORSTAYUS.getDescription());
                // Only the low nibble of byte 9 is read. Values 0 to 9 map to E-0 through E-9,
                // each with a message. Values 10 to 15 leave both fields unset, and the error
                // report is still sent.
                switch (data[9] & 0x0F) {
                    case 0x0:
                        result.setErrorMsg("仪器异常");
                        result.setErrorCode("E-0");
                        break;
                    case 0x1:
                        result.setErrorMsg("电力不足");
                        result.setErrorCode("E-1");
                        break;
                    case 0x2:
                        result.setErrorMsg("测试环境温度过高或过低");
                        result.setErrorCode("E-2");
                        break;
                    case 0x3:
                        result.setErrorMsg("错误操作，比如使用用过的试条");
                        result.setErrorCode("E-3");
                        break;
                    case 0x4:
                        result.setErrorMsg("试条或检测错误");
                        result.setErrorCode("E-4");
                        break;
                    case 0x5:
                        result.setErrorMsg("仪器吸入样本到测试完成之间，拔条");
                        result.setErrorCode("E-5");
                        break;
                    case 0x6:
                        result.setErrorMsg("仪器参数错误");
                        result.setErrorCode("E-6");
                        break;
                    case 0x7:
                        result.setErrorMsg("吸样不足");
                        result.setErrorCode("E-7");
                        break;
                    case 0x8:
                        result.setErrorMsg("测试过程数据异常");
                        result.setErrorCode("E-8");
                        break;
                    case 0x9:
                        result.setErrorMsg("红细胞压积异常");
                        result.setErrorCode("E-9");
                        break;
                }
                detectionStatus.setData(JsonUtils.toJson(result));
                SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), device, HexUtils.bytesToHexString(value), detectionStatus);
                break;
            case 0x03:
                // A state report is produced only when byte 7 equals 1; other values are dropped.
                if (data[7] == 0x01) {
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING));
                }
                break;
            case 0x04:
                // Realtime record: bytes 4 and 5 are the big-endian record number and bytes 6 to
                // 26 are the 21-byte record, so the frame needs at least 27 bytes. Example: 00 2A
                // gives number 42.
                byte[] realTimeDetectionData = new byte[21];
                byte[] realTimeNoBytes = new byte[2];
                System.arraycopy(data, 6, realTimeDetectionData, 0, 21);
                System.arraycopy(data, 4, realTimeNoBytes, 0, 2);
                handleResultRecord(Integer.parseInt(HexUtils.bytesToHexString(realTimeNoBytes), 16), realTimeDetectionData, value, true);
                break;
            case 0x05:
                // Byte 4 is the history sub-command: 0x01 answers a range or list query, and 0x02
                // carries one stored record.
                switch (data[4]) {
                    case 0x01:
                        // All four of bytes 8 to 11 being zero means an empty range, which is
                        // reported as no history data.
                        if (((data[8] & 0xFF) == 0x0 && (data[9] & 0xFF) == 0x0 && (data[10] & 0xFF) == 0x0 && (data[11] & 0xFF) == 0x0)) {
                            BaseDetectionData historyDetectionStatus = new BaseDetectionData();
                            historyDetectionStatus.setCode(DataStatus.HISTORYSTATUS.getCode());
                            historyDetectionStatus.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.NO_HISTORY_DATA));
                            historyDetectionStatus.setData(null);
                            SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), device, null, historyDetectionStatus);
                        } else {
                            // In the hex string, characters 16 to 19 are bytes 8 and 9 (the start)
                            // and characters 20 to 23 are bytes 10 and 11 (the end).
                            String hexStr = HexUtils.bytesToHexString(data);
                            // Byte 2 below 2 is read as one range at fixed offsets. A value of 2
                            // or more is read as a list of 7-byte entries, with the count at byte
                            // 5.
                            if ((data[2] & 0xFF) < 2) {
                                int serialNumber = Integer.parseInt(hexStr.substring(16, 20), 16);
                                int sequenceNumber = Integer.parseInt(hexStr.substring(20, 24), 16);
                                // During a chained history read, the range end is stored and the
                                // first record of the range is requested; the app gets no range
                                // report. Example: bytes 8 to 11 of 00 01 00 05 request record 1
                                // and set batchEndSerial to 5.
                                if (!TextUtils.isEmpty(pendingCommand)) {
                                    batchEndSerial = sequenceNumber;
                                    sendSerialQuery(pendingCommand, serialNumber);
                                } else {
                                    List<DeviceDetectionData> detectionDataList = new ArrayList<>();
                                    BaseDetectionData historyDetectionStatus = new BaseDetectionData();
                                    historyDetectionStatus.setCode(DataStatus.ORDERNUMBER.getCode());
                                    historyDetectionStatus.setMsg(DataStatus.ORDERNUMBER.getDescription());
                                    DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                                    // Without a chained read, the range is reported as a
                                    // one-element list, with bytes 6 and 7 giving the project and
                                    // sample source labels.
                                    deviceDetectionData.setSampleType(toSampleTypeName(data[6]) + toSampleSourceName(data[7] & 0xFF));
                                    deviceDetectionData.setType(toProjectType(data[6]));
                                    if (useSerialNumber) {
                                        deviceDetectionData.setEndSerialNumber(sequenceNumber + "");
                                        deviceDetectionData.setStartSerialNumber(serialNumber + "");
                                    } else {
                                        deviceDetectionData.setEndOrderNumber(sequenceNumber + "");
                                        deviceDetectionData.setStartOrderNumber(serialNumber + "");
                                    }
                                    detectionDataList.add(deviceDetectionData);
                                    historyDetectionStatus.setData(JsonUtils.toJson(detectionDataList));
                                    SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), device, null, historyDetectionStatus);
                                }
                            } else if ((data[2] & 0xFF) >= 2) {
                                // Each 7-byte entry starts at offset 6. Entry byte 1 is the
                                // project code, byte 2 the sample source, bytes 3 and 4 the start
                                // and bytes 5 and 6 the end, so the frame needs 6 + 7 × count
                                // bytes.
                                int count = data[5] & 0xFF;
                                List<DeviceDetectionData> detectionDataList = new ArrayList<>();
                                int startIndex = 6;
                                for (int i = 0; i < count; i++) {
                                    byte[] deviceDetectionBytes = new byte[7];
                                    System.arraycopy(data, startIndex, deviceDetectionBytes, 0, 7);
                                    String deviceDetectionDataStr = HexUtils.bytesToHexString(deviceDetectionBytes);
                                    int serialNumber = Integer.parseInt(deviceDetectionDataStr.substring(6, 10), 16);
                                    int sequenceNumber = Integer.parseInt(deviceDetectionDataStr.substring(10, 14), 16);
                                    // With a chained read, each entry sends its own serial query
                                    // and overwrites batchEndSerial, so the value left is the last
                                    // entry's end.
                                    if (!TextUtils.isEmpty(pendingCommand)) {
                                        batchEndSerial = sequenceNumber;
                                        sendSerialQuery(pendingCommand, serialNumber);
                                    } else {
                                        // List entries always use the order-number fields,
                                        // whatever useSerialNumber holds.
                                        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                                        deviceDetectionData.setEndOrderNumber(sequenceNumber + "");
                                        deviceDetectionData.setStartOrderNumber(serialNumber + "");
                                        deviceDetectionData.setType(toProjectType(deviceDetectionBytes[1]));
                                        deviceDetectionData.setSampleType(toSampleTypeName(deviceDetectionBytes[1]) + toSampleSourceName(deviceDetectionBytes[2] & 0xFF));
                                        detectionDataList.add(deviceDetectionData);
                                    }
                                    startIndex += 7;
                                }
                                // The list report is sent only when no chained read is running;
                                // otherwise the entries were turned into queries.
                                if (TextUtils.isEmpty(pendingCommand)) {
                                    BaseDetectionData historyDetectionStatus = new BaseDetectionData();
                                    historyDetectionStatus.setCode(DataStatus.ORDERNUMBER.getCode());
                                    historyDetectionStatus.setMsg(DataStatus.ORDERNUMBER.getDescription());
                                    historyDetectionStatus.setData(JsonUtils.toJson(detectionDataList));
                                    SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), device, null, historyDetectionStatus);
                                }
                            }
                        }
                        break;
                    case 0x02:
                        try {
                            // History record: bytes 5 and 6 are the record number and bytes 7 to
                            // 27 are the 21-byte record, one byte later than in a realtime frame.
                            byte[] historyDetectionData = new byte[21];
                            byte[] historyNoBytes = new byte[2];
                            System.arraycopy(data, 7, historyDetectionData, 0, 21);
                            System.arraycopy(data, 5, historyNoBytes, 0, 2);
                            int currentSeq = Integer.parseInt(HexUtils.bytesToHexString(historyNoBytes), 16);
                            handleResultRecord(currentSeq, historyDetectionData, value, false);
                            // Requests the next number until the current one reaches
                            // batchEndSerial, then ends the chain. Example with an end of 5: the
                            // reply for record 4 asks for 5, and the reply for record 5 clears
                            // pendingCommand. An exception earlier in this block skips this step,
                            // so the chain stops there.
                            if (!TextUtils.isEmpty(pendingCommand)) {
                                if (currentSeq < batchEndSerial) {
                                    sendSerialQuery(pendingCommand, currentSeq + 1);
                                } else {
                                    pendingCommand = "";
                                }
                            }
                        } catch (Exception e) {
                            // A short or unparsable record, or a failure while reporting it, is
                            // reported as no history data.
                            BaseDetectionData historyDetectionStatus = new BaseDetectionData();
                            historyDetectionStatus.setCode(DataStatus.HISTORYSTATUS.getCode());
                            historyDetectionStatus.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.NO_HISTORY_DATA));
                            historyDetectionStatus.setData(null);
                            SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), device, null, historyDetectionStatus);
                        }
                        break;
                }
                break;
            case 0x06:
                try {
                    // Byte 11 gives the time-set outcome: 1 is success, 0 is failure, and other
                    // values produce no report. A frame too short to have byte 11 counts as a
                    // failure.
                    if (data[11] == 0x01) {
                        SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                    } else if (data[11] == 0x00) {
                        SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI));
                    LogUtils.error(TAG, e.getMessage());
                }
                // A fixed command frame is written after every 0x06 reply, whatever its outcome.
                sendCommand("534E0620000700002D");
                break;
            case 0x07:
                try {
                    // Bytes 4 to 15 are read as characters and trimmed into the device serial
                    // before the SN state is reported. Any exception, such as a short frame,
                    // silently skips both steps.
                    byte[] deviceSNno = new byte[12];
                    System.arraycopy(data, 4, deviceSNno, 0, 12);
                    String sn = HexUtils.bytesToChars(deviceSNno).trim();
                    this.device.setSn(sn);

                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                } catch (Exception e) {
                }
                break;
            case 0x08:
                // Byte 8 holds the clear-history outcome: 1 is success, 0 is failure, and other
                // values produce no report.
                if (data[8] == 0x01) {
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (data[8] == 0) {
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
            // The start-test and shutdown cases read nothing past the command byte.
            case 0x0A:
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
                break;
            case 0x0B:
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                break;
            case 0x0C:
                // Bytes 4 to 9 are the device time, each read unsigned, with the year counted from
                // 2000.
                int year = ((int) data[4] & 0xFF) + 2000;
                int month = (int) data[5] & 0xFF;
                int day = (int) data[6] & 0xFF;
                int hour = (int) data[7] & 0xFF;
                int minute = (int) data[8] & 0xFF;
                int second = (int) data[9] & 0xFF;
                Log.i("Notify", year + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + second);
                BaseDetectionData detectionData = new BaseDetectionData();
                detectionData.setCode(DataStatus.GET_TIME.getCode());
                detectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.DEVICE_TIME));
                detectionData.setData(TimeUtils.formatTime(year, month, day, hour, minute, second));
                SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), device, null, detectionData);
                // setTime is given the phone's current clock, not the device time just read.
                setTime(System.currentTimeMillis());
                break;
            case 0x0F:
                // Byte 4 selects between the two sound states: 1 and 0 each report one, and other
                // values produce no report. Command code 0F is also the code that setRealtime
                // sends.
                if (data[4] == 0x01) {
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_OPEN_SOUND_SUCCEEDED));
                } else if (data[4] == 0) {
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), device, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_COSLE_SOUND_SUCCEEDED));
                }
                break;
        }
    }

    @Override
    public void onStart() {
        // Sends command 08 with payload FFFF00; onMessage uses the same command with per-type
        // payloads.
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        sendCommand(buildFrame(device.getMachineCode(), "08", "FFFF00"));
    }

    @Override
    public void onStop() {
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        // Command 01 carrying the ASCII hex of "SINO", which is 53494E4F; the 0x01 case reads four
        // bytes back as characters. Exceptions are printed, not rethrown.
        String temp = buildFrame(device.getMachineCode(), "01", HexUtils.bytesToHexString("SINO".getBytes()));
        try {
            sendCommand(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTime(long currentTime) {
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        // Command 06 with the time in the form TimeUtils.formatCommandTime produces; exceptions
        // are printed, not rethrown.
        String temp = buildFrame(device.getMachineCode(), "06", TimeUtils.formatCommandTime(currentTime));
        try {
            sendCommand(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRealtime(boolean enable) {
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        // Command 0F with payload 01 to enable and 00 to disable.
        if (enable) {
            sendCommand(buildFrame(device.getMachineCode(), "0F", "01"));
        } else {
            sendCommand(buildFrame(device.getMachineCode(), "0F", "00"));
        }
    }

    @Override
    public void onMessage(String type) {
        if (TextUtils.isEmpty(device.getMachineCode())) {
            device.setMachineCode("2000");
        }
        // Uses the same type-to-payload mapping as sendOrderQuery, but sends it as command 08 and
        // leaves useSerialNumber untouched; unknown types send nothing.
        if (type.equals("0001")) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "000000"));
        } else if (type.equals("0002")) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "000001"));
        } else if (type.equals("0005")) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "000100"));
        } else if (type.equals("0006")) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "000101"));
        } else if (type.equals("0003")) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "000200"));
        } else if (type.equals("0004")) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "000201"));
        } else if (type.equals("0010")) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "000A00"));
        } else if (type.equals("0011")) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "000A01"));
        } else if (type.equals("0007")) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "000B00"));
        } else if (type.equals("0008")) {
            sendCommand(buildFrame(device.getMachineCode(), "08", "000B01"));
        }
    }

    @Override
    public void sendLegacy(String projectType) {
        // Clearing pendingCommand first makes the range reply go to the app as a report instead of
        // starting per-record queries.
        pendingCommand = "";
        sendOrderQuery(projectType);
    }

    @Override
    public void startHistoryRead(String projectType) {
        // Setting pendingCommand before the query is what makes the range reply start the chained
        // per-record read.
        pendingCommand = projectType;
        sendOrderQuery(projectType);
    }

    @Override
    public void sendChunk(String projectType, int serialNumber) {
        // Requests one record without a chain, so its reply is reported and nothing further is
        // queried.
        pendingCommand = "";
        sendSerialQuery(projectType, serialNumber);
    }

    @Override
    public void sendTlv(List<TLVBean> list) {
        // List.forEach is only available from API 24, and below that nothing is sent. The payload
        // is "01" plus each recognised entry, then prefixed with tlvCategory as four hex digits.
        // Example: voice with val 1, then perMeal with min 4 and max 7, gives "0003" "01"
        // "10010101" "100404" "0028" "0046". An empty list, or one with no recognised entry,
        // leaves the category at 0 and sends nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StringBuilder str = new StringBuilder();
            str.append("01");
            // The category is reset on each call, so a value from an earlier list cannot carry
            // over.
            tlvCategory = 0;
            list.forEach(tlvBean -> appendTlv(str, tlvBean));
            if (tlvCategory > 0) {
                str.insert(0, String.format("%04X", tlvCategory));
                String temp = buildFrame(device.getMachineCode(), "10", str.toString());
                sendCommand(temp);
                Log.e("ssssss", temp);
            }
        }
    }

    /**
     * Appends one entry as a tag, a length byte and the value. voice writes its value as two hex
     * digits. The three range types write min and max each multiplied by 10 as four hex digits, so
     * a min of 4 becomes 0028. Unknown types append nothing and leave tlvCategory unchanged.
     */
    private void appendTlv(StringBuilder str, TLVBean tlvBean) {
        String type = tlvBean.getType();
        if (type.equals("voice")) {
            tlvCategory = 1;
            str.append("1001");
            str.append("01");
            str.append(String.format("%02X", tlvBean.getVal()));
        } else if (type.equals("unMarked")) {
            tlvCategory = 2;
            str.append("1003");
            str.append("04");
            str.append(String.format("%04X", tlvBean.getMin() * 10));
            str.append(String.format("%04X", tlvBean.getMax() * 10));
        } else if (type.equals("perMeal")) {
            tlvCategory = 3;
            str.append("1004");
            str.append("04");
            str.append(String.format("%04X", tlvBean.getMin() * 10));
            str.append(String.format("%04X", tlvBean.getMax() * 10));
        } else if (type.equals("postMeal")) {
            tlvCategory = 4;
            str.append("1005");
            str.append("04");
            str.append(String.format("%04X", tlvBean.getMin() * 10));
            str.append(String.format("%04X", tlvBean.getMax() * 10));
        }
    }
}
