/*
 * Each create call returns a new GlucoseProtocol built from the inherited context and device
 * fields; newInstance is a static shortcut for the constructor.
 */
package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

import androidx.annotation.NonNull;

public class GlucoseProtocolFactory extends DeviceProtocol.ProtocolFactory {

    public GlucoseProtocolFactory(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        super(client, device);
    }

    public static GlucoseProtocolFactory newInstance(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        return new GlucoseProtocolFactory(client, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        // Nothing is cached, so repeated calls give separate protocol state.
        return new GlucoseProtocol(context, device);
    }
}
