/*
 * Speaks a framed hex command protocol with one SNDevice over BLE and turns its replies into
 * detection data and status events. parse feeds incoming notification bytes one at a time into an
 * SN_ReceiveLib built around this handler. onRawData checks that a frame's machine code matches
 * the selected device, then dispatches on its command byte. Live and history readings both go
 * through reportRecord, which decodes time and value, applies per-analyte limits and units, and
 * sends the result through SnDeviceReceiver. Requests are built with buildFrame from the machine
 * code, a command byte and a payload, then written by sendCommand, and receivedCount carries the
 * history position across frames.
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
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SN_ReceiveLib;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class SnProtocolHandler extends BaseProtocol {


    public final SN_ReceiveLib receiver;
    public SNDevice snDevice;

    public SnProtocolHandler(BleReconnectManager bleReconnectManager, SNDevice device) {
        super(bleReconnectManager);
        this.snDevice = device;
        receiver = new SN_ReceiveLib(this);
    }


    @Override
    public void onReady() {

        // Syncs the device clock as soon as the link is ready; the reply is handled as command 3
        // in onRawData.
        setTime(System.currentTimeMillis());
    }

    @Override
    public DeviceDetectionData parse(UUID uuid, byte[] value) {
        if (value == null) {
            return null;
        }
        // 逐字节交给接收库解析
        for (int i = 0; i < value.length; i++) {
            receiver.feedChecked(value[i], false);
        }
        // Always null: results reach the app through SnDeviceReceiver calls, never through this
        // return value.
        return null;
    }

    @Override
    public UUID[] getServiceUuids() {
        // Service ffb0 with notify characteristic ffb2; sendCommand also writes to ffb2.
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristic is used, so this returns null rather than an empty array.
        return null;
    }

    @Override
    public void onError() {

        // Sends command 05 with a fixed payload, the same command byte that onMessage sends with a
        // project code.
        sendCommand(buildFrame(snDevice.getMachineCode(), "05", "00FF0000"));
    }

    @Override
    public void onRawData(byte[] val, byte[] origin) {

        // At least four bytes are needed, since the machine code sits in bytes 1 and 2 and the
        // command in byte 3.
        if (val == null || val.length < 4) {
            return;
        }

        // Hex characters 2 to 6 cover bytes 1 and 2: for {0x01, 0x12, 0x34, 0x08} the text begins
        // "01123408" and the code checked is "1234". It must equal the device's machine code
        // exactly, and an empty machine code fails every frame.
        String deviceId = HexUtils.bytesToHexString(val);


        /**
         * 防止用户选择设备型号与实际蓝牙设备不一致
         *
         * **/
        String substring = deviceId.substring(2, 6);
        // A mismatch is reported; the frame is then not parsed.
        if (TextUtils.isEmpty(snDevice.getMachineCode()) || !snDevice.getMachineCode().equals(substring)) {
            LogUtils.log("（" + deviceId + "==" + snDevice.getName() + "----" + snDevice.getBleNamePrefix() + "：" + snDevice.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TEPY_ERROR));
            return;
        }

        // Byte 3 selects the reply: 2 history, 3 clock-set result, 5 history-clear result, 6
        // shutdown, 7 test started, 8 live reading; other values are ignored. Cases 2, 3, 5 and 8
        // check their own minimum length and silently drop a short frame.
        switch (val[3]) {
            case 2:
                if (val.length < 8) {
                    break;
                }
                // When bytes 6 and 7 are both 0 or both 255, a no-history message with null data
                // and a null id is sent instead of parsing. Any other pair goes to parseHistory,
                // which compares the same two bytes to work out the total.
                int dataLength = val[6] & 0xFF;
                int historyCount = val[7] & 0xFF;
                if ((dataLength == 0 && historyCount == 0) || (dataLength == 255 && historyCount == 255)) {
                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());

                    baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_NO_HISTORY_DATA));


                    baseDetectionData.setData(null);
                    SnDeviceReceiver.sendData(host.getContext(), snDevice, null, baseDetectionData);
                } else {
                    parseHistory(val, origin);//处理历史数据
                }
                break;
            case 3:
                /**时间同步*/
                if (val.length < 5) {
                    break;
                }
                // Byte 4 is read as a signed value; only 1 (success) and 0 (failure) produce a
                // status, and anything else is dropped.
                int code = val[4];
                if (code == 1) {
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                } else if (code == 0) {
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI));
                }
                break;
            case 5:
                if (val.length < 7) {
                    break;
                }
                int flagType = val[6];
                if (flagType == 1) {//成功

                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                } else if (flagType == 0) {//失败
                    SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
            case 6://关机
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                break;
            case 7://开始测试
                SnDeviceReceiver.sendDetectionStatus(host.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
                break;
            case 8:
                /**
                 * 实时测试数据
                 * */
                if (val.length < 18) {
                    break;
                }
                // Live frame layout: bytes 4 and 5 hold the project type as four hex characters,
                // bytes 8 to 14 the seven-byte time and value record, and byte 17 the unit. A
                // total of -1 marks the record as live for reportRecord.
                String projectType = HexUtils.bytesToHexString(Arrays.copyOfRange(val, 4, 6));
                String unit = HexUtils.bytesToHexString(Arrays.copyOfRange(val, 17, 18));
                byte[] history1 = new byte[7];
                System.arraycopy(val, 8, history1, 0, 7);


                reportRecord(history1, projectType, -1, unit, origin);


                break;
        }
    }

    /**
     * 设备回发的数据处理方法
     */
    public final void reportRecord(byte[] value, String projectType, int total, String unit, byte[] origin) {
        // Live records (7 bytes) and history records (9 bytes) share one layout. Bytes 0 to 4 hold
        // year minus 2000, month, day, hour and minute, with seconds fixed at 0; bytes 5 and 6
        // hold the raw value as two unsigned bytes. Bytes past 6 are not read.
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        // The id is the hex of the whole origin frame, so every record from one history frame
        // shares it.
        String id = HexUtils.bytesToHexString(origin);
        deviceDetectionData.setTestTime(TimeUtils.formatTime((value[0] & 0xFF) + 2000, value[1] & 0xFF, value[2] & 0xFF, value[3] & 0xFF, value[4] & 0xFF, 0x00));
        byte[] bytes = new byte[2];
        System.arraycopy(value, 5, bytes, 0, 2);
        int v1 = bytes[0] & 0xFF;
        int v2 = bytes[1] & 0xFF;


        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        // Project types pair up by analyte: 0001/0002 glucose, 0003/0004 ketone, 0005/0006 uric
        // acid, and the two codes in a pair differ only in sample type. Any other type leaves the
        // result empty with no type set, but the record is still sent.
        if ("0001".equals(projectType) || "0002".equals(projectType)) {//血糖数据
            deviceDetectionData.setType(ProjectType.GUL.getName());
            float gluco = SN_ReceiveLib.toFloat10(v1, v2);
            fillGlucose(indicatorResultsInfo, unit, gluco, baseDetectionData);
            String sampleType = "0001".equals(projectType) ? new SampleType("0001").getDescription() : new SampleType("0002").getDescription();
            deviceDetectionData.setSampleType(sampleType);
        } else if ("0003".equals(projectType) || "0004".equals(projectType)) {//血酮数据
            deviceDetectionData.setType(ProjectType.KET.getName());
            float ket = SN_ReceiveLib.toFloat100(v1, v2);
            fillKetone(indicatorResultsInfo, unit, ket, baseDetectionData);
            String sampleType = "0003".equals(projectType) ? new SampleType("0003").getDescription() : new SampleType("0004").getDescription();
            deviceDetectionData.setSampleType(sampleType);
        } else if ("0005".equals(projectType) || "0006".equals(projectType)) {//尿酸
            deviceDetectionData.setType(ProjectType.URICACID.getName());
            float urine = SN_ReceiveLib.combineBytes(v1, v2);
            fillUricAcid(indicatorResultsInfo, unit, urine, baseDetectionData);
            String sampleType = "0005".equals(projectType) ? new SampleType("0005").getDescription() : new SampleType("0006").getDescription();
            deviceDetectionData.setSampleType(sampleType);
        }
        deviceDetectionData.setResult(indicatorResultsInfo);
        // The fill methods set a message only for out-of-range values, so the status description
        // is used only when the reading was in range.
        if (total == -1) {
            /***实时数据**/
            if (TextUtils.isEmpty(baseDetectionData.getMsg())) {
                baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDescription());
            }
            baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setData(JsonUtils.toJson(deviceDetectionData));
        } else {
            // parseHistory increments receivedCount before each call, and the count resets once it
            // reaches total. For three frames with byte 7 = 3, byte 6 = 1, 2, 3 and 5, 5, 2
            // records, total is 0 for the first ten records and 12 for the last two; the count
            // runs 1 to 12, then returns to 0.
            deviceDetectionData.setCurrentNumber(String.valueOf(receivedCount));
            deviceDetectionData.setTotalNumber(String.valueOf(total));
            if (receivedCount == total) {
                receivedCount = 0;
            }
            /***历史数据 */
            if (TextUtils.isEmpty(baseDetectionData.getMsg())) {
                baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDescription());
            }

            baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
            baseDetectionData.setData(JsonUtils.toJson(deviceDetectionData));

        }
        SnDeviceReceiver.sendData(host.getContext(), snDevice, id, baseDetectionData);
    }

    public final void fillGlucose(IndicatorResultsInfo indicatorResultsInfo, String unit, float gluco, BaseDetectionData baseDetectionData) {
        String result_gluco = "";
        // Unit 00 treats 1.1 to 33.3 inclusive as in range; outside that range the result and
        // message say low or high. Unit 55 first multiplies the value by 10, so 5.6 becomes 56.0,
        // and uses limits 20 to 600. Any other unit leaves an empty result string but still sets
        // GLU.
        if (unit.equals("00")) {
            if (gluco < 1.1) {
                result_gluco = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_LOW);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_LOW));
            } else if (gluco > 33.3) {
                result_gluco = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_HIGH);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_HIGH));
            } else {
                result_gluco = String.valueOf(gluco);
            }

        } else if (unit.equals("55")) {
            gluco *= 10;
            if (gluco < 20) {
                result_gluco = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_LOW);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_LOW));
            } else if (gluco > 600) {
                result_gluco = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_HIGH);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_HIGH));
            } else {
                result_gluco = String.valueOf(gluco);
            }
        }
        Unit unit2 = new Unit(unit);
        indicatorResultsInfo.setGLU(buildResult(result_gluco, unit2.getDesc()));
    }

    public final void fillKetone(IndicatorResultsInfo indicatorResultsInfo, String unit, float ket, BaseDetectionData baseDetectionData) {
        String result_ket = "";
        // Same pattern without scaling: unit 00 uses limits 0.1 to 6.0 and unit 55 uses 1.0 to
        // 62.4. Any other unit gives an empty result string.
        if (unit.equals("00")) {
            if (ket < 0.1) {
                result_ket = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_LOW);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_LOW));
            } else if (ket > 6.0) {
                result_ket = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_HIGH);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_HIGH));
            } else {
                result_ket = String.valueOf(ket);
            }
        } else if (unit.equals("55")) {
            if (ket < 1.0) {
                result_ket = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_LOW);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_LOW));
            } else if (ket > 62.4f) {
                result_ket = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_HIGH);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_HIGH));
            } else {
                result_ket = String.valueOf(ket);
            }
        }
        Unit unit2 = new Unit(unit);
        indicatorResultsInfo.setKET(buildResult(result_ket, unit2.getDesc()));

    }


    /**
     * Running count of reported history records, shared by parseHistory and reportRecord. Only
     * reportRecord resets it, when it reaches a non-zero total.
     */
    public int receivedCount;//当前接收到的历史数据数量

    /**
     * 解析历史数据
     */
    public final void parseHistory(byte[] data, byte[] origin) {
        // Frame layout: bytes 4 and 5 hold the project type, byte 6 is compared with byte 7, byte
        // 8 is the record count and byte 9 the unit. After that come nine-byte records from offset
        // 10, so two records need at least 28 bytes.
        if (data == null || data.length < 10) {
            return;
        }
        //数据类型
        String projectType = HexUtils.bytesToHexString(Arrays.copyOfRange(data, 4, 6));

        /**
         * 历史数据/数据条数
         *
         * */
        int totalPackageCount = data[7] & 0xFF;
        int count = data[8] & 0xFF;
        int total = 0;
        //数据单位
        String unit = HexUtils.bytesToHexString(Arrays.copyOfRange(data, 9, 10));

        //        计算历史数据总个数
        if ((data[6] & 0xFF) == totalPackageCount) {
            // The total is known only when byte 6 equals byte 7, counting five records for each
            // earlier frame: 3 and 3 with a count of 2 gives (3 - 1) × 5 + 2 = 12. Otherwise the
            // total stays 0.
            total = ((data[6] & 0xFF) - 1) * 5 + count;
        }
        List<byte[]> datas = new ArrayList<>();
        int offset = 10;
        // Copies records until one would run past the end. The retry from offset 10 then keeps
        // every complete record before the first short one, so a frame claiming 3 records but
        // holding 2 reports 2.
        for (int i = 0; i < count; i++) {
            try {
                byte[] temp = new byte[9];
                System.arraycopy(data, offset, temp, 0, 9);
                datas.add(temp);
                offset += 9;
            } catch (Exception e) {
                // 越界时从偏移 10 重新截取
                datas.clear();
                offset = 10;
                for (int j = 0; j < count; j++) {
                    try {
                        byte[] temp = new byte[9];
                        System.arraycopy(data, offset, temp, 0, 9);
                        datas.add(temp);
                        offset += 9;
                    } catch (Exception e2) {
                        break;
                    }
                }
                break;
            }
        }
        // Each kept record increments receivedCount before it is reported, so the first record of
        // a session is number 1.
        for (byte[] v : datas) {
            receivedCount++;
            reportRecord(v, projectType, total, unit, origin);
        }
    }

    public final void fillUricAcid(IndicatorResultsInfo indicatorResultsInfo, String unit, float urine, BaseDetectionData baseDetectionData) {
        // Units 00 and 11 share limits 181 to 1188 and both report unit 11. Unit 55 divides by 10
        // first, so 120 becomes 12.0, and uses limits 3 to 20. Unlike the other fill methods, any
        // other unit leaves UA unset.
        if (unit.equals("00") || unit.equals("11")) {
            String result_uricAcid = "";
            if (urine < 181) {
                result_uricAcid = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_LOW);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_LOW));
            } else if (urine > 1188) {
                result_uricAcid = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_HIGH);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_HIGH));
            } else {
                result_uricAcid = String.valueOf(urine);
            }
            Unit unit1 = new Unit("11");
            indicatorResultsInfo.setUA(buildResult(result_uricAcid, unit1.getDesc()));
        } else if (unit.equals("55")) {
            urine /= 10;
            String result_uricAcid = "";
            if (urine < 3) {
                result_uricAcid = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_LOW);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_LOW));
            } else if (urine > 20) {
                result_uricAcid = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.RESULT_HIGH);
                baseDetectionData.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.MSG_RESULT_HIGH));
            } else {
                result_uricAcid = String.valueOf(urine);
            }
            Unit unit1 = new Unit("55");
            indicatorResultsInfo.setUA(buildResult(result_uricAcid, unit1.getDesc()));
        }
    }

    @Override
    public void startHistoryRead(String u) {

        // Requests history with command 02 and the project type as payload. An unrecognised type
        // falls back to 0001, and u must not be null.
        if (u.equals("0006")) {
            String cmd = buildFrame(snDevice.getMachineCode(), "02", "0006");
            sendCommand(cmd);
        } else if (u.equals("0005")) {
            sendCommand(buildFrame(snDevice.getMachineCode(), "02", "0005"));
        } else if (u.equals("0003")) {
            String cmd = buildFrame(snDevice.getMachineCode(), "02", "0003");
            sendCommand(cmd);
        } else if (u.equals("0004")) {
            sendCommand(buildFrame(snDevice.getMachineCode(), "02", "0004"));
        } else if (u.equals("0001")) {
            String cmd = buildFrame(snDevice.getMachineCode(), "02", "0001");
            sendCommand(cmd);
        } else if (u.equals("0002")) {
            String cmd = buildFrame(snDevice.getMachineCode(), "02", "0002");
            sendCommand(cmd);
        } else {
            String cmd = buildFrame(snDevice.getMachineCode(), "02", "0001");
            sendCommand(cmd);
        }


    }

    @Override
    public void sendCommand(Object command) {
        // command.toString() must be a hex string; it is converted to bytes and written to the
        // ffb2 characteristic.
        writeData(getNotifyUuids()[0], HexUtils.parseHexBytes(command.toString()));

    }

    @Override
    public void onMessage(String message) {


        // Sends command 05 with the project type followed by 0000, and any other message uses
        // 0001. onRawData reports replies with command byte 5 as history-clear results.
        if (message.equals("0001")) {
            String param1 = "00010000";
            sendCommand(buildFrame(snDevice.getMachineCode(), "05", param1));
        } else if (message.equals("0002")) {
            String param1 = "00020000";
            sendCommand(buildFrame(snDevice.getMachineCode(), "05", param1));
        } else if (message.equals("0003")) {
            String param1 = "00030000";
            sendCommand(buildFrame(snDevice.getMachineCode(), "05", param1));
        } else if (message.equals("0004")) {
            String param1 = "00040000";
            sendCommand(buildFrame(snDevice.getMachineCode(), "05", param1));
        } else if (message.equals("0005")) {
            String param1 = "00050000";
            sendCommand(buildFrame(snDevice.getMachineCode(), "05", param1));
        } else if (message.equals("0006")) {
            String param1 = "00060000";
            sendCommand(buildFrame(snDevice.getMachineCode(), "05", param1));
        } else {
            String param1 = "00010000";
            sendCommand(buildFrame(snDevice.getMachineCode(), "05", param1));
        }

    }

    @Override
    public void setTime(long timeSyn) {
        // Command 03 carries the time as formatted by TimeUtils; the device answers with command
        // byte 3.
        sendCommand(buildFrame(snDevice.getMachineCode(), "03", TimeUtils.formatCommandTime(timeSyn)));
    }

}
