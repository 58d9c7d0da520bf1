/*
 * Each create call returns a new GlucoseProtocol2 built from the inherited context and device
 * fields; newInstance is a static shortcut for the constructor.
 */
package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

import androidx.annotation.NonNull;

public class QProtocolFactory extends DeviceProtocol.ProtocolFactory {

    public QProtocolFactory(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        super(client, device);
    }

    public static QProtocolFactory newInstance(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        return new QProtocolFactory(client, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        // A new object is made on every call; nothing is cached here.
        return new GlucoseProtocol2(context, device);
    }
}
