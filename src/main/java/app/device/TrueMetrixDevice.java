/*
 * Protocol factory for true_metrix_air_ble devices: DeviceFactory calls the static create, and
 * create() builds a new GlucoseMeterAdapter from the stored manager and device on each call.
 */
package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

import androidx.annotation.NonNull;

/**
 *@描述 : true_metrix_air_ble 设备协议工厂
 */
public class TrueMetrixDevice extends DeviceProtocol.ProtocolFactory {
    public TrueMetrixDevice(@NonNull BleReconnectManager context, @NonNull SNDevice device) {
        super(context, device);
    }
    public static TrueMetrixDevice create(@NonNull BleReconnectManager context, @NonNull SNDevice device) {
        return new TrueMetrixDevice(context, device);
    }
    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        return new GlucoseMeterAdapter(context, device);
    }
}
