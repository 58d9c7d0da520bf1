/*
 * Parses pulse oximeter notifications from ff02. Frames starting EB 01 yield SpO2 and pulse rate,
 * which are broadcast as realtime blood oxygen data through SnDeviceReceiver. Commands are hex
 * strings written to ff01.
 */
package app.device;

import androidx.annotation.NonNull;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;

import app.multicriteria.MulticriteriaSdkManager;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import app.util.TimeUtils;

import java.util.UUID;

public class OximeterDevice extends BaseProtocol {

    public SNDevice snDevice;

    public OximeterDevice(BleReconnectManager context, @NonNull SNDevice device) {
        super(context);
        this.snDevice = device;
    }


    @Override
    public DeviceDetectionData parse(UUID notifyCharUuid, byte[] data) {
        // Other frames are ignored, and parse returns null in every case; a matching frame must
        // hold at least five bytes.
        if (data[0] == (byte) 0xEB && data[1] == 0x01) {
            BaseDetectionData baseDetectionData = new BaseDetectionData();
            baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDescription());

            DeviceDetectionData detectionData = new DeviceDetectionData();
            detectionData.setTestTime(TimeUtils.getCurrentTime());
            IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
            // Bit 1 of byte 2 becomes bit 7, above the low seven bits of byte 3: 0x02 and 0x05
            // give 128 | 5 = 133.
            int pulseRate = (data[2] & 0x02) << 6 | data[3] & 0x7F;
            int spo2 = data[4] & 0x7F;
            // SpO2 of 0 or 0x7F drops the whole frame without a broadcast.
            if (spo2 <= 0 || spo2 >= 0x7F)
                return null;
            resultsInfo.setSPO2(buildResult(String.valueOf(spo2), null));
            // An out-of-range rate, including the maximum 255, is reported as 0 rather than
            // dropping the frame.
            if (pulseRate <= 0 || pulseRate >= 0xFF) {
                resultsInfo.setP(buildResult("0", null));
            } else {
                resultsInfo.setP(buildResult(String.valueOf(pulseRate), null));
            }

            detectionData.setResult(resultsInfo);
            detectionData.setType(ProjectType.BLOODOXY.getName());

            baseDetectionData.setData(JsonUtils.toJson(detectionData));
            SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(data), baseDetectionData);
        }


        return null;
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }


    @Override
    public void sendCommand(Object data) {
        UUID charUuid = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
        // A null argument throws NullPointerException at toString.
        writeData(charUuid, HexUtils.parseHexBytes(data.toString()));
    }
}
