/*
 * Each create call returns a new GlucoseDevice built from the inherited context and device fields;
 * newInstance is a static shortcut for the constructor.
 */
package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

import androidx.annotation.NonNull;

public class KProtocolFactory extends DeviceProtocol.ProtocolFactory {

    public KProtocolFactory(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        super(client, device);
    }

    public static KProtocolFactory newInstance(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        return new KProtocolFactory(client, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        // A new object is made on every call; nothing is cached here.
        return new GlucoseDevice(context, device);
    }
}
