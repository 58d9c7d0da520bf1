/*
 * Factory that builds a new BloodPressureDevice protocol each time create() is called, from the
 * context and device fields held by DeviceProtocol.ProtocolFactory; newInstance only wraps the
 * constructor.
 */
package app.device;

import androidx.annotation.NonNull;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * 设备工厂加载设备
 */
public class DetectionTaskFactoryA extends DeviceProtocol.ProtocolFactory {

    public DetectionTaskFactoryA(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        super(client, device);
    }

    public static DetectionTaskFactoryA newInstance(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        return new DetectionTaskFactoryA(client, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        return new BloodPressureDevice(context, device);
    }
}
