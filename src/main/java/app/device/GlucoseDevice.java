/*
 * Drives a blood glucose meter over BLE. onReady sends the phone clock. When the meter
 * acknowledges the time with code 6, a code 07 frame is sent, and code 7 replies are read as the
 * serial number. Notification bytes go one at a time into an SN_ReceiveLib built around this
 * instance. onRawData rejects frames whose machine code differs from snDevice's, then switches on
 * the command byte to publish live results, errors, status changes and history through
 * SnDeviceReceiver. History reads run from startHistoryRead to parseHistoryPacket to
 * readHistoryRecord, which share currentIndex to number records across packets.
 */
package app.device;

import android.text.TextUtils;

import app.multicriteria.MulticriteriaSdkManager;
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
import app.resources.TextKeys;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 血糖
 */
public class GlucoseDevice extends BaseProtocol {
    /**
     * Supplies the machine code put into every outgoing frame and checked on every incoming one;
     * its serial number is filled in by the code 7 reply.
     */
    public SNDevice snDevice;
    /**
     * Built with this instance, so byte-level framing of notifications is done by the receiver
     * rather than here.
     */
    public SN_ReceiveLib receiver;
    /**
     * Running record number across history packets, incremented in parseHistoryPacket before each
     * record and reset to 0 in readHistoryRecord once it reaches the total.
     */
    public int currentIndex;

    public GlucoseDevice(BleReconnectManager client, SNDevice device) {
        super(client);
        this.snDevice = device;
        this.receiver = new SN_ReceiveLib(this);
    }

    @Override
    public UUID[] getServiceUuids() {
        // Service the connection looks for; the characteristic below sits inside it.
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        // Besides receiving notifications, sendCommand also writes outgoing frames to this same
        // characteristic.
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        // No indicate characteristic is used.
        return null;
    }

    @Override
    public void onReady() {
        // Starts each session with a clock sync; the reply then drives the serial-number request
        // in onRawData.
        setTime(System.currentTimeMillis());
    }

    @Override
    public void onError() {
        // Uses command code 08, the same code onMessage sends, but with payload 00FF instead of
        // 0000 or 0001.
        String command = buildFrame(snDevice.getMachineCode(),"08","00FF");
        sendCommand(command);
    }


    @Override
    public DeviceDetectionData parse(UUID uuid, byte[] value) {
        // Bytes are passed on one by one, so frames split across notifications are still assembled
        // by the receiver.
        for (byte b : value) {
            receiver.feed(b);
        }
        // Always null; results leave this class through SnDeviceReceiver instead of through the
        // return value.
        return null;
    }

    /**
     * 单条历史血糖记录
     */
    public final void readHistoryRecord(byte[] list, byte sampleFlag, int numerators, String macCode) {
        // Builds and publishes one history reading from a 9-byte record; the status message starts
        // as the history description and is overwritten for out-of-range values.
        BaseDetectionData baseCode1 = new BaseDetectionData();
        baseCode1.setCode(DataStatus.HISTORYSTATUS.getCode());
        baseCode1.setMsg(DataStatus.HISTORYSTATUS.getDescription());
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        deviceDetectionData.setType(ProjectType.GUL.getName());
        IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
        // The total and current number are both taken before the reset below. With a total of 12,
        // the twelfth record reports 12 of 12, and currentIndex then returns to 0, so the next
        // batch starts at 1. With a total of 0 the reset never fires, because currentIndex is at
        // least 1 here.
        deviceDetectionData.setTotalNumber(String.valueOf(numerators));
        deviceDetectionData.setCurrentNumber(String.valueOf(this.currentIndex));
        if(currentIndex==numerators)currentIndex=0;
        // Record layout: bytes 0 to 4 are year minus 2000, month, day, hour and minute; bytes 5
        // and 6 are the glucose value; bytes 7 and 8 are the temperature.
        int year = (list[0]&0xff)+2000;
        int months=list[1]&0xff;
        int days=list[2]&0xff;
        int hour=list[3]&0xff;
        int min=list[4]&0xff;
        byte[] gluData=new byte[2];
        System.arraycopy(list, 5, gluData, 0, 2);
        // Glucose is decoded by SN_ReceiveLib.toFloat10 from the two bytes taken as unsigned.
        float GluResult= SN_ReceiveLib.toFloat10(gluData[0]&0xff,gluData[1]&0xff);
        String glucoseUnit= String.valueOf(GluResult);
        // Readings under 1.1 or over 33.3 are published as a below- or above-range text instead of
        // a number, with a matching message.
        if (GluResult < 1.1) {
            glucoseUnit = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.BELOW_RANGE);
            baseCode1.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.BELOW_RANGE_MSG));
        } else if (GluResult > 33.3) {
            glucoseUnit = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.ABOVE_RANGE);
            baseCode1.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.ABOVE_RANGE_MSG));
        }
        // Flag 0x01 maps to sample type 0002 and anything else to 0001, the same two codes
        // startHistoryRead accepts.
        if(sampleFlag==0x01){
            SampleType bloodSamplerType = new SampleType("0002");
            deviceDetectionData.setSampleType(bloodSamplerType.getDescription());
        }else{
            SampleType bloodSamplerType = new SampleType("0001");
            deviceDetectionData.setSampleType(bloodSamplerType.getDescription());
        }
        // Big-endian tenths: bytes 0x01 and 0x2C give 300, published as 30.0.
        int temperature=((list[7]&0xff)<<8)+(list[8]&0xff);
        float eTemperature = (float)(temperature/10.0);
        deviceDetectionData.setTestTime(TimeUtils.formatTime(year, months, days, hour, min, 0));
        deviceDetectionData.setTemperature(""+eTemperature);
        resultsInfo.setGLU(buildResult(glucoseUnit, "mmol/L"));
        deviceDetectionData.setResult(resultsInfo);
        baseCode1.setData(JsonUtils.toJson(deviceDetectionData));
        // The hex string of the raw frame is sent along with the data.
        SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, macCode, baseCode1);
    }

    /**
     * 每包血糖结果包
     */
    public final void parseHistoryPacket(byte[] data, String macCode) {
        // At least the 9 header bytes must be present; shorter or null packets are dropped without
        // any output.
        if (data == null || data.length < 9) {
            return;
        }
        byte oneByte=data[5];
        byte twoByte=data[6];
        byte threeByte=data[7];
        byte fourByte=data[8];
        // Byte 8 serves both as the record count for this packet and in the total below.
        int lengths=fourByte&0xff; //每包血糖结果数目
        int numerators =0;
        // The total is computed only when bytes 6 and 7 match; otherwise it stays 0. Example: both
        // bytes 3 and byte 8 equal to 2 give (3 - 1) * 5 + 2 = 12.
        if(twoByte == threeByte){
            numerators=((twoByte&0xff)-1)*5+(fourByte&0xff);
        }
        List<byte[]> lists = new ArrayList<>();
        int begin =9;
        // Records are 9 bytes each from offset 9, and reading stops early if the packet runs
        // short. With 3 declared records in a 27-byte packet, only offsets 9 and 18 fit, so 2
        // records are read.
        for(int i=0;i<lengths && begin+9<=data.length;i++){
            byte[] histBlood = new byte[9];
            System.arraycopy(data, begin, histBlood, 0, 9);
            lists.add(histBlood);
            begin+=9;
        }
        // Each record advances currentIndex before it is published, so numbering starts at 1.
        for(byte[] list:lists){
            currentIndex++;
            readHistoryRecord(list, oneByte, numerators, macCode);
        }
    }

    @Override
    public void sendCommand(Object statueEnum) {
        // The argument's toString must be a hex string; it is converted to bytes and written to
        // the first notify UUID.
        writeData(getNotifyUuids()[0],  HexUtils.parseHexBytes(statueEnum.toString()));
    }


    @Override
    public void onRawData(byte[] data, byte[] rawData) {
        // Bytes 1 and 2 of the frame, as four hex characters, must equal the device's machine
        // code.
        String machineCode =  HexUtils.bytesToHexString(data);
        String resultCode = machineCode.substring(2,6);
        // An unset machine code also counts as a mismatch. Such frames are reported as a
        // device-type error and not parsed further.
        if(TextUtils.isEmpty(snDevice.getMachineCode())||(!snDevice.getMachineCode().equals(resultCode))){
            LogUtils.log("（"+machineCode+"=="+snDevice.getName() + "----" + snDevice.getBleNamePrefix() + "：" + snDevice.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TEPY_ERROR));
            return;
        }
        String macCode = HexUtils.bytesToHexString(rawData);
        // Byte 3 is the command code that selects the handling below; unlisted codes are ignored.
        int byteCode = data[3]&0xff;
        switch (byteCode){
            case 7: //序列号返回
               // Bytes 4 to 15 are turned into characters and trimmed before being stored as the
               // device serial number.
               byte[] snCodes = new byte[12];
               System.arraycopy(data, 4, snCodes, 0, 12);
               String snCode = HexUtils.bytesToChars(snCodes);
               snDevice.setSn(snCode.trim());
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                break;
            case 2: //得到测量结果
                BaseDetectionData baseCode2 = new BaseDetectionData();
                DeviceDetectionData detectionData2 = new DeviceDetectionData();
                detectionData2.setTestTime(TimeUtils.getCurrentTime());
                // 1 means a result flag and 0 means an error code in byte 5. Any other value still
                // sends a payload with only the test time set.
                int code=data[4];
                if(code==1){
                    baseCode2.setCode(DataStatus.REALTIMESTATUS.getCode());
                    IndicatorResultsInfo resultsInfo1=new IndicatorResultsInfo();
                    // Only the two range flags set a GLU value; for any other byte 5 the result
                    // carries no GLU entry.
                    if (data[5] == (byte)0x01){ //超出测量范围
                        resultsInfo1.setGLU(buildResult(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.ABOVE_RANGE), ""));
                        baseCode2.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.ABOVE_RANGE_MSG));
                    }else if(data[5] == (byte)0x02){ //低于测量范围
                        resultsInfo1.setGLU(buildResult(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.BELOW_RANGE), ""));
                        baseCode2.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.BELOW_RANGE_MSG));
                    }
                    detectionData2.setType(ProjectType.GUL.getName());
                    detectionData2.setResult(resultsInfo1);
                }else if(code==0){
                    baseCode2.setMsg(DataStatus.ERRORSTAYUS.getDescription());
                    baseCode2.setCode(DataStatus.ERRORSTAYUS.getCode());
                    // Byte 5 is passed to setErrorInfo to fill the error fields of the payload.
                    setErrorInfo(detectionData2, data[5]);
                }
                baseCode2.setData(JsonUtils.toJson(detectionData2));
                SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, macCode, baseCode2);
                break;
            case 5: //历史记录
                // A 0 in byte 6 means the meter has no stored records. Any other value is parsed
                // as a history packet.
                int type = data[6] & 0xff;
                if(type==0){
                    BaseDetectionData baseCode = new BaseDetectionData();
                    baseCode.setCode(DataStatus.HISTORYSTATUS.getCode());
                    baseCode.setMsg(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.NO_HISTORY_MSG));
                    baseCode.setData(null);
                    // The empty-history notice is sent without a raw-frame string.
                    SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, null, baseCode);
                }else{
                    parseHistoryPacket(data, macCode);
                }
                break;
            case 4:
                BaseDetectionData baseCode3=new BaseDetectionData();
                DataStatus dataStatus=DataStatus.REALTIMESTATUS;
                baseCode3.setCode(dataStatus.getCode());
                baseCode3.setMsg(dataStatus.getDescription());
                DeviceDetectionData deviceDetectionData3 = new DeviceDetectionData();
                deviceDetectionData3.setType(ProjectType.GUL.getName());
                IndicatorResultsInfo resultsInfo3=new IndicatorResultsInfo();
                // Ten bytes from offset 4 are copied; the layout matches a history record, with
                // the fasting flag at index 7 and the temperature at indices 8 and 9.
                byte[] values=new byte[11];
                System.arraycopy(data, 4, values, 0, 10);
                int year = (values[0]&0xff)+2000;
                int months=values[1]&0xff;
                int days=values[2]&0xff;
                int hour=values[3]&0xff;
                int min=values[4]&0xff;
                int gluData=values[5]&0xff;
                int gluData1=values[6]&0xff;
                // The fasting flag maps to sample types the same way as the history sample flag.
                int is_fasting=values[7]&0xff;
                int temperature=((values[8]&0xff)<<8)+(values[9]&0xff);
                float GluResult= SN_ReceiveLib.toFloat10(gluData,gluData1);
                deviceDetectionData3.setTestTime(TimeUtils.formatTime(year, months, days, hour, min, 0));
                float eTemperature = (float)(temperature/10.0);
                deviceDetectionData3.setTemperature(""+eTemperature);
                String glucoseUnit= String.valueOf(GluResult);
                // Unlike history records, out-of-range live readings replace only the value and
                // keep the default status message.
                if (GluResult < 1.1) {
                    glucoseUnit = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.BELOW_RANGE);
                } else if (GluResult > 33.3) {
                    glucoseUnit = MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.ABOVE_RANGE);
                }
                if(is_fasting==0x01){
                    SampleType bloodSamplerType = new SampleType("0002");
                    deviceDetectionData3.setSampleType(bloodSamplerType.getDescription());
                }else{
                    SampleType bloodSamplerType = new SampleType("0001");
                    deviceDetectionData3.setSampleType(bloodSamplerType.getDescription());
                }
                resultsInfo3.setGLU(buildResult(glucoseUnit, "mmol/L"));
                deviceDetectionData3.setResult(resultsInfo3);
                baseCode3.setData(JsonUtils.toJson(deviceDetectionData3));
                SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, macCode, baseCode3);
                break;
            case 6://时间设置返回
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                // After the time-set acknowledgement, a code 07 frame is sent; the meter's code 7
                // reply is handled above as the serial number.
                String buildCodes = buildFrame(snDevice.getMachineCode(),"07","0000");
                sendCommand(buildCodes);
                break;
            case 10:
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_START_TEST));
                break;
            case 11: //关机
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN));
                break;
            case 3: //血液中
                SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_BLOOD_SPARKLING));
                break;
            case 8: //删除历史记录
                // 1 reports success and 0 reports failure; any other value sends no status.
                if(data[6]==1){
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS));
                }else if(data[6]==0){
                    SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL));
                }
                break;
        }
    }

    @Override
    public void startHistoryRead(String  bloodType) {
        String histCommand;
        // Only 0001 and 0002 are accepted, mapping to payloads 0000 and 0001; any other value
        // sends nothing.
        if ("0001".equals(bloodType)){
            histCommand =buildFrame(snDevice.getMachineCode(),"05","0000");
        }else if ("0002".equals(bloodType)){
            histCommand =buildFrame(snDevice.getMachineCode(),"05","0001");
        }else {
            return;
        }
        sendCommand(histCommand);
    }

    @Override
    public void onMessage(String value) {
        String commands;
        // Same mapping as startHistoryRead, but with command code 08; unknown values are ignored.
        if ("0001".equals(value)){
            commands =buildFrame(snDevice.getMachineCode(),"08","0000");
        }else if ("0002".equals(value)){
            commands =buildFrame(snDevice.getMachineCode(),"08","0001");
        }else {
           return;
        }
       sendCommand(commands);
    }

    @Override
    public void setTime(long mills) {
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        // Year is sent as an offset from 2000 and month is shifted to 1-based, matching how
        // readHistoryRecord decodes them. The five fields are hex-padded and joined in year,
        // month, day, hour, minute order.
        int year=calendar.get(Calendar.YEAR)-2000;
        int month=calendar.get(Calendar.MONTH)+1;
        int day= calendar.get(Calendar.DAY_OF_MONTH);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);
        String settingTime=HexUtils.toHexPadded(year)+ HexUtils.toHexPadded(month)+HexUtils.toHexPadded(day)+
                HexUtils.toHexPadded(hour)+HexUtils.toHexPadded(minute);
        String spo2Command = buildFrame(snDevice.getMachineCode(),"06",settingTime);
        sendCommand(spo2Command);
    }

}
