/*
 * Protocol adapter for a device on the 16-bit service 0xFFF0 with notifications on 0xFFF4.
 * CardioParser decodes each notification, and any reading it yields is broadcast as real-time data
 * through SnDeviceReceiver. The adapter sends no commands and declares no indicate
 * characteristics.
 */
package app.device;

import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import com.dortano.multicriteriasdk.utils.JsonUtils;

import java.util.UUID;

public class FffDeviceAdapter extends BaseProtocol {

    public final static String className = FffDeviceAdapter.class.getSimpleName();
    /**
     * Static and non-final, so a change applies to every instance the next time getServiceUuids or
     * getNotifyUuids is called.
     */
    public static String serviceUuid2 = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static String notifyUuid = "0000fff4-0000-1000-8000-00805f9b34fb";
    public SNDevice device;

    public FffDeviceAdapter(BleReconnectManager client, SNDevice device) {
        super(client);
        this.device = device;
    }

    /**
     * Null or empty input, or a null parse result, sends nothing, and parser exceptions are
     * printed and swallowed. The return is null in every case, so readings reach callers only
     * through the broadcast, which carries the raw bytes as hex.
     */
    @Override
    public DeviceDetectionData parse(UUID notifyUuid, byte[] receiveData) {
        LogUtils.debug(className, "parseData:");
        if (receiveData != null && receiveData.length > 0) {
            BaseDetectionData result = new BaseDetectionData();
            try {
                DeviceDetectionData blood_BP_data = CardioParser.getInstance().parseBytes(receiveData);
                if (blood_BP_data != null) {
                    DataStatus status = DataStatus.REALTIMESTATUS;
                    result.setMsg(status.getDescription());
                    result.setCode(status.getCode());
                    result.setData(JsonUtils.toJson(blood_BP_data));
                    SnDeviceReceiver.sendData(host.getContext(), this.device, HexUtils.bytesToHexString(receiveData), result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void sendCommand(Object command) {

    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString(serviceUuid2)};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString(notifyUuid)};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }
}
