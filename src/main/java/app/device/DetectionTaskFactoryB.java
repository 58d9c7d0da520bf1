/*
 * Factory that builds a new OximeterDevice protocol each time create() is called, from the context
 * and device fields held by DeviceProtocol.ProtocolFactory; newInstance only wraps the
 * constructor.
 */
package app.device;

import androidx.annotation.NonNull;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class DetectionTaskFactoryB extends DeviceProtocol.ProtocolFactory{

    public DetectionTaskFactoryB(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        super(client, device);
    }

    public static DetectionTaskFactoryB newInstance(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        return new DetectionTaskFactoryB(client, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        return new OximeterDevice(context, device);
    }
}
