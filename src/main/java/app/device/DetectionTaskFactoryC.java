/*
 * Factory that hands out StandardBleDevice protocols for one reconnect manager and device; the
 * constructor passes both on to DeviceProtocol.ProtocolFactory.
 */
package app.device;

import androidx.annotation.NonNull;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class DetectionTaskFactoryC extends DeviceProtocol.ProtocolFactory {

        public DetectionTaskFactoryC(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
                super(client, device);
        }

        /**
         * Keeps no state of its own; it is equivalent to calling the constructor.
         */
        public static DetectionTaskFactoryC newInstance(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
                return new DetectionTaskFactoryC(client, device);
        }

        @Override
        public DeviceProtocol<DeviceDetectionData> create() {
                // Every create() returns a new StandardBleDevice built from the context and device
                // given at construction.
                return new StandardBleDevice(context,device);
        }
}
