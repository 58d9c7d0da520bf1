package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class DetectionTaskFactoryC extends DeviceProtocol.ProtocolFactory {

        public DetectionTaskFactoryC(@d.i0_2 BleClient client, @d.i0_2 SNDevice device) {
                super(client, device);
        }

        public static DetectionTaskFactoryC newInstance(@d.i0_2 BleClient client, @d.i0_2 SNDevice device) {
                return new DetectionTaskFactoryC(client, device);
        }

        @Override
        public DeviceProtocol<DeviceDetectionData> create() {
                // Every create() returns a new DortanoDevice built from the context and device
                // given at construction.
                return new DortanoDevice(context,device);
        }
}
