/*
 * Drives a Bluetooth LE HbA1c analyser: parse feeds each notified byte into receiveLib through
 * feedChecked, and onRawData takes a whole frame, checks its machine code against snDevice and
 * acts only on command 0x08. That frame's sample type, unit and a 9-byte result block go to
 * deliverHba1c, which builds a real-time HbA1c result and sends it with SnDeviceReceiver.sendData.
 * sendCommand writes its argument's text, as hex, to ffb2.
 */
package app.device;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.multicriteria.MulticriteriaSdkManager;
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

import java.util.Arrays;
import java.util.UUID;

/**
 * 糖化血红蛋白设备
 *
 */
public class Hba1cProtocol  extends BaseProtocol {

    public SNDevice snDevice;

    /**
     * Built around this protocol in the constructor and fed by parse.
     */
    public SN_ReceiveLib receiveLib;

    public Hba1cProtocol(BleReconnectManager client , @NonNull SNDevice device) {
        super(client);

        this.snDevice = device;
        this.receiveLib = new SN_ReceiveLib(this);
    }


    @Override
    public DeviceDetectionData parse(final UUID uuid, final byte[] data) {
        // A null notification is ignored. parse always returns null because results go out through
        // SnDeviceReceiver.
        if (data==null){
            return  null;
        }

        for (int i = 0; i < data.length; i++) {
            receiveLib.feedChecked(data[i],false);
        }
        return null;
    }
    /**
     * resp holds the year offset from 2000, month, day, hour, minute, two value bytes and two
     * temperature bytes; every result is tagged real-time.
     */
    public final void deliverHba1c(byte[] resp,String sampleType,String unitType, byte[] responseBytes) {
        BaseDetectionData data = new BaseDetectionData();
        data.setCode(DataStatus.REALTIMESTATUS.getCode());
        data.setMsg(DataStatus.REALTIMESTATUS.getDescription());
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        IndicatorResultsInfo info = new IndicatorResultsInfo();
        deviceDetectionData.setTestTime(TimeUtils.formatTime(2000 + (resp[0] & 0xFF), resp[1] & 0xFF, resp[2] & 0xFF, resp[3] & 0xFF, resp[4] & 0xFF, 0));
        byte[] hba1c = new byte[2];
        System.arraycopy(resp, 5, hba1c, 0, 2);
        // SN_ReceiveLib.toFloat10 combines the two value bytes, and the result is sent as text
        // with the unit named by unitType.
        String valueString = String.valueOf(SN_ReceiveLib.toFloat10(hba1c[0] & 0xFF, hba1c[1] & 0xFF));
        info.setHbA1c(buildResult(valueString, new Unit(unitType).getDesc()));
        String sampleTypes = new SampleType(sampleType).getDescription();
        deviceDetectionData.setSampleType(sampleTypes);
        // Temperature is sent as the hex text of bytes 7 and 8, not as a number.
        deviceDetectionData.setTemperature("" + HexUtils.bytesToHexString(Arrays.copyOfRange(resp, 7, 9)));
        deviceDetectionData.setResult(info);
        deviceDetectionData.setType(ProjectType.HBA1C.getName());
        data.setData(JsonUtils.toJson(deviceDetectionData));
        SnDeviceReceiver.sendData(MulticriteriaSdkManager.getContext(), snDevice, HexUtils.bytesToHexString(responseBytes), data);
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[] {UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        // sendCommand also writes to this same ffb2 UUID.
        return new UUID[] {UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public void onRawData(byte[] value, byte[] requestBytes) {
        String fromBytes = HexUtils.bytesToHexString(value);
        // Characters 2 to 5 of the hex text are the machine code; an empty stored code or a
        // mismatch reports a device-type error and drops the frame.
        String machineCode = fromBytes.substring(2,6);
        if(TextUtils.isEmpty(snDevice.getMachineCode()) || !snDevice.getMachineCode().equals(machineCode)){
            LogUtils.print("（"+fromBytes+"=="+snDevice.getName()+"----"+snDevice.getBleNamePrefix()+"："+snDevice.getMac()+"）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionStatus(MulticriteriaSdkManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TEPY_ERROR));
            return;
        }
        switch (value[3]) {
            case 0x08:
                // Bytes 4–5 are the sample type, bytes 8–16 the result block and byte 17 the unit.
                // arraycopy needs at least 17 bytes, and copyOfRange pads with zero if byte 17 is
                // past the end.
                String sampleType = HexUtils.bytesToHexString(Arrays.copyOfRange(value, 4, 6));
                String unitType = HexUtils.bytesToHexString(Arrays.copyOfRange(value, 17, 18));
                byte[] hba1cBytes = new byte[9];
                System.arraycopy(value, 8, hba1cBytes, 0, 9);
                // requestBytes are forwarded and sent as hex alongside the result.
                deliverHba1c(hba1cBytes,sampleType,unitType, requestBytes);
                break;
            default:
                break;
        }
    }

    @Override
    public void sendCommand(Object command) {
        // There is no Number case here: the command's text must be hex.
        writeData(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), HexUtils.hexToBytes(command.toString()));
    }

}
