/*
 * Decodes body-temperature notifications from a thermometer that only sends data. Each frame must
 * start with FFFF04 and pass an 8-bit sum check before a reading is built and published through
 * SnDeviceReceiver. sendCommand is empty, so nothing is ever written to the device.
 */
package app.device;

import app.multicriteria.MulticriteriaSdkManager;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import app.util.TimeUtils;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import app.resources.TextKeys;

import java.util.UUID;

/**
 * 体温
 */
public class ThermometerDevice extends BaseProtocol {
    public SNDevice snDevice;

    public ThermometerDevice(BleReconnectManager client, SNDevice device) {
        super(client);
        this.snDevice = device;
    }

    @Override
    public DeviceDetectionData parse(UUID uuid, byte[] value) {
        // The hex form serves both for the header check and as the raw-frame string sent with the
        // data.
        String hexData = HexUtils.bytesToHexString(value);
        int checksum=0;
        // The checksum sums every unsigned byte except the second-to-last, keeping the low 8 bits.
        // For example, a sum of 0x1A3 must match a checksum byte of 0xA3.
        for(int i = 0; i < value.length; i++){
            //校验和取值
            if(i==value.length-2){
                continue;
            }
            checksum += (value[i]&0xFF);
        }
        checksum = checksum&0xff;
        //校验和
        byte checksumByte = (byte)checksum;
        // Because of short-circuit evaluation, frames without the FFFF04 prefix are rejected
        // before the checksum byte is read.
        if( !hexData.startsWith("FFFF04") || checksumByte!=value[value.length-2]){
            return null;
        }
        String typeCode = HexUtils.byteToHex(value[5]).toUpperCase();
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData detectionData = new DeviceDetectionData();
        IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
        detectionData.setTestTime(TimeUtils.getCurrentTime());
        // A type byte of FA marks a live measurement; any other value is published as history.
        if(typeCode.equals("FA")){
            DataStatus dataStatus = DataStatus.REALTIMESTATUS;
            baseDetectionData.setCode(dataStatus.getCode());
            baseDetectionData.setMsg(dataStatus.getDescription());
        } else{
            DataStatus dataStatus = DataStatus.HISTORYSTATUS;
            baseDetectionData.setCode(dataStatus.getCode());
            baseDetectionData.setMsg(dataStatus.getDescription());
        }
        // 0xE0 and 0xF0 in byte 9 mark readings below and above range. Otherwise byte 9 is the
        // integer part and byte 10 the decimal part, so 36 and 5 give 36.5.
        if((value[9]&(byte)0xff)==(byte)0xE0){
            resultsInfo.setT(buildResult(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.BELOW_RANGE),null));
        }else if((value[9]&(byte)0xff)==(byte)0xF0){
            resultsInfo.setT(buildResult(MulticriteriaSdkManager.getStringRes(TextKeys.ResourceKeys.ABOVE_RANGE),null));
        }else{
            resultsInfo.setT(buildResult(""+(value[9]&0xff)+"."+(value[10]&0xff), null));
        }
        detectionData.setResult(resultsInfo);
        detectionData.setType(ProjectType.T.getName());
        baseDetectionData.setData(JsonUtils.toJson(detectionData));
        SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(value),baseDetectionData);
        // Always null; the reading has already been published above.
        return null;
    }

    @Override
    public void sendCommand(Object statueEnum) {

    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }
}
