/*
 * Handles a blood glucose and lipid meter on BLE service ffb0. Notified bytes from parse are fed
 * one at a time into an SN_ReceiveLib built around this object, and onRawData decodes a frame into
 * a test time and per-project results, broadcast as JSON through SnDeviceReceiver. Frames whose
 * machine code differs from the SNDevice's are rejected with a device-type error. sendCommand
 * writes hex text to characteristic ffb2.
 */
package app.device;

import android.text.TextUtils;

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

import java.util.UUID;

import app.multicriteria.MulticriteriaSdkManager;
import app.resources.TextKeys;
import androidx.annotation.NonNull;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import app.util.TimeUtils;

/**
 * @描述 : 蓝牙设备协议（血糖、血脂）
 */
public class StandardBleDevice extends BaseProtocol {
    public SNDevice snDevice;
    // 协议数据接收类
    public SN_ReceiveLib receiver;
    public StandardBleDevice(BleReconnectManager mClient, @NonNull SNDevice snDevice) {
        super(mClient);
        this.snDevice = snDevice;
        // The receiver is given this object and is created per instance, so its state belongs to
        // this one device.
        receiver = new SN_ReceiveLib(this);
    }
    @Override
    public DeviceDetectionData parse(UUID characteristic, byte[] data) {
        for (int i = 0; i < data.length; i++) {
            receiver.feed(data[i]);
        }
        return null;
    }

    /**
     * 格式化结果数值
     *
     * @param resultType   结果符号类型 1->,2-<,3-不带符号
     * @param intResult    结果数值整数部分
     * @param decimalResult 结果数值小数部分
     * @param projectType  项目类型，血糖（0），总胆固醇（3），HDL-C（4），TG（5），LDL-C（6），Non-HDL-C（7），TC / HDL-C（8），LDL-C / HDL-C（9）
     * @param decimalCount 小数点位数
     */
    public final String formatValue(int resultType, int intResult, int decimalResult, int projectType, int decimalCount) {
        // Type 0 gives "----" for project types 6 to 9 and null otherwise; types 1 and 2 put > or
        // < before SN_ReceiveLib's formatted number, type 3 adds no prefix, and any other type
        // gives null.
        String result = null;
        switch (resultType) {
            // 类型0时项目类型6~9显示为----
            case 0:
                if (6 <= projectType && projectType <= 9) {
                    result = "----";
                }
                break;
            case 1:
                result = ">" + SN_ReceiveLib.formatValue(intResult, decimalResult, decimalCount);
                break;
            case 2:
                result = "<" + SN_ReceiveLib.formatValue(intResult, decimalResult, decimalCount);
                break;
            case 3:
                result = SN_ReceiveLib.formatValue(intResult, decimalResult, decimalCount);
                break;
            default:
                break;

        }
        return result;
    }
    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void onRawData(byte[] data, byte[] account) {
        // Fewer than four bytes cannot hold the frame type at index 3, so such frames are dropped
        // silently.
        if (data == null || data.length < 4) {
            return;
        }
        String hexString = HexUtils.bytesToHexString(data);
        // The machine code is the four hex characters after the first two, compared
        // case-sensitively, so the stored code must use the same letter case as HexUtils' output.
        String deviceCode = hexString.substring(2, 6);
        // On a mismatch or an empty machine code this logs and broadcasts DEVICE_TEPY_ERROR.
        // The frame is then not parsed.
        if (!(!TextUtils.isEmpty(snDevice.getMachineCode()) && snDevice.getMachineCode().equals(deviceCode))) {
            LogUtils.log("（" + hexString + "==" + snDevice.getName() + "----" + snDevice.getBleNamePrefix() + "：" + snDevice.getMac() + "）设备类型选择错误，请重新选择");

            SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TEPY_ERROR));
            return;
        }
        BaseDetectionData resultBean = new BaseDetectionData();
        DeviceDetectionData dataBean = new DeviceDetectionData();
        IndicatorResultsInfo indicatorResults = new IndicatorResultsInfo();
        // Type byte 4 marks a real-time result and 14 a stored (retroactive) one; any other type,
        // or a frame under 11 bytes, builds and sends nothing. Bytes 4 to 9 carry the test time,
        // with the year as an offset from 2000.
        if ((data[3] == 4 || data[3] == 14) && data.length >= 11) {
            // 测试时间：年
            int year = 2000 + (data[4] & 0xFF);
            // 测试时间：月
            int month = data[5] & 0xFF;
            // 测试时间：日
            int day = data[6] & 0xFF;
            // 测试时间：时
            int hour = data[7] & 0xFF;
            // 测试时间：分
            int minute = data[8] & 0xFF;
            // 测试时间：秒
            int second = data[9] & 0xFF;
            // Number of 10-byte result records that follow the 11-byte header.
            int summaryNum = data[10] & 0xff;
            if (data[3] == 4) {
                resultBean.setCode(DataStatus.REALTIMESTATUS.getCode());
                resultBean.setMsg(DataStatus.REALTIMESTATUS.getDescription());
            } else {
                resultBean.setCode(DataStatus.RETROACTIVEDAA.getCode());
                resultBean.setMsg(DataStatus.RETROACTIVEDAA.getDescription());
            }
            dataBean.setTestTime(TimeUtils.formatTime(year, month, day, hour, minute, second));
            byte[] b = new byte[10];
            // Stops at summaryNum or at the first record that would run past the frame end.
            // Example: a 31-byte frame claiming 3 records parses i=0 (needs 21) and i=1 (needs 31)
            // but stops at i=2, which needs 41.
            for (int i = 0; i < summaryNum && 11 + 10 * (i + 1) <= data.length; i++) {
                System.arraycopy(data, 11 + 10 * i, b, 0, 10);
                int projectType = HexUtils.combineLowHigh(b[1], b[0]);
                String result;
                // 小数点后有几位
                int decimal = (b[4] & 0xF0) >> 4;
                // 结果数值整数部分
                int integerResult = b[2] & 0xff;
                // 结果数值小数部分
                int decimalResult = b[3] & 0xff;
                // 数值在整个结果中的模式
                int resultType = (b[8] & 0xC0) >> 6;
                // Fields as read above: b[4] high nibble is the decimal count, b[2] and b[3] the
                // integer and fraction parts, b[8] top two bits the result mode. Example:
                // b[4]=0x21 gives 2 decimals, and b[8]=0x80 gives mode 2, a < prefix.
                result = formatValue(resultType, integerResult, decimalResult, projectType, decimal);
                //单位
                String calUnit = null;
                // Unit byte 0 is mmol/L and 1 is mg/dL; any other value leaves the unit null.
                switch (b[5]) {
                    case 0x00:
                        calUnit = "mmol/L";
                        break;
                    case 0x01:
                        calUnit = "mg/dL";
                        break;
                }
                // Reset to LIP for every record and changed to GUL only by a glucose record, so
                // the type of the whole frame follows its last record.
                dataBean.setType(ProjectType.LIP.getName());
                // 项目类型
                switch (projectType) {
                    // 血糖
                    case 0:
                        // Exact string matches only: when formatValue yields >33.3 or <1.1
                        // (mmol/L), or >600 or <20 (mg/dL), the localized high or low text
                        // replaces the number.
                        if (b[5] == 0x00) {
                            if (">33.3".equals(result)) {
                                result = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.GLUCOSE_HIGH);
                            }
                            if ("<1.1".equals(result)) {
                                result = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.GLUCOSE_LOW);
                            }

                        } else if (b[5] == 0x01) {
                            if (">600".equals(result)) {
                                result = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.GLUCOSE_HIGH);
                            }
                            if ("<20".equals(result)) {
                                result = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.GLUCOSE_LOW);
                            }
                        }
                        indicatorResults.setGLU(buildResult(result, calUnit));
                        // Low nibble 0 maps to sample type 0001 and 1 to 0002, so b[4]=0x21 gives
                        // 0002; other values leave the sample type unset.
                        if ((b[4] & 0x0F) == 0) {
                            dataBean.setSampleType(new SampleType("0001").getDescription());
                        } else if ((b[4] & 0x0F) == 1) {
                            dataBean.setSampleType(new SampleType("0002").getDescription());
                        }
                        dataBean.setType(ProjectType.GUL.getName());
                        break;
                    //总胆固醇
                    case 3:
                        // Project types 1, 2 and any above 9 match no case and are dropped; a
                        // project repeated in one frame keeps only its last record's value.
                        indicatorResults.setCHOL(buildResult(result, calUnit));
                        break;
                    //HDL-C
                    case 4:
                        indicatorResults.setHDLC(buildResult(result, calUnit));
                        break;
                    //LDL-C
                    case 6:
                        indicatorResults.setLDLC(buildResult(result, calUnit));
                        break;
                    // TG
                    case 5:
                        indicatorResults.setTG(buildResult(result, calUnit));
                        break;
                    // Non-HDL-C
                    case 7:
                        indicatorResults.setNONHDLC(buildResult(result, calUnit));
                        break;
                    // TC / HDL-C
                    case 8:
                        indicatorResults.setTCHDLC(buildResult(result, calUnit));
                        break;
                    // LDL-C / HDL-C
                    case 9:
                        indicatorResults.setLDLCHDLC(buildResult(result, calUnit));
                        break;
                }
            }

            dataBean.setResult(indicatorResults);
            // The detection data goes out as a JSON string inside the BaseDetectionData, sent with
            // the account bytes as hex; a frame with zero records still sends its time and status.
            resultBean.setData(JsonUtils.toJson(dataBean));
            SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(),snDevice,HexUtils.bytesToHexString(account), resultBean);
        }
    }

    @Override
    public void sendCommand(Object params) {
        // Parses the string form of params as hex and writes it to ffb2, the characteristic also
        // used for notifications; null params throws NullPointerException.
        writeData(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.parseHexBytes(params.toString()));
    }
}
