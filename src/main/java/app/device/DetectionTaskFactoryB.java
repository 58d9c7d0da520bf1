package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class DetectionTaskFactoryB extends DeviceProtocol.ProtocolFactory{

    public DetectionTaskFactoryB(@d.i0_2 BleClient client, @d.i0_2 SNDevice device) {
        super(client, device);
    }

    public static DetectionTaskFactoryB newInstance(@d.i0_2 BleClient client, @d.i0_2 SNDevice device) {
        return new DetectionTaskFactoryB(client, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        // Each call creates a fresh OximeterDevice from the context and device captured at
        // construction.
        return new OximeterDevice(context, device);
    }
}
