/*
 * Factory that hands the reconnect manager and device to the base ProtocolFactory. Each create
 * call builds a new SnDeviceProtocol from the context and device held by the base class.
 */
package app.device;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class ReadTaskFactory extends DeviceProtocol.ProtocolFactory {

    public ReadTaskFactory(BleReconnectManager reconnectManager, @NonNull SNDevice device) {
        super(reconnectManager, device);
    }

    public static ReadTaskFactory newInstance(@NonNull BleReconnectManager reconnectManager, @NonNull SNDevice device) {
        return new ReadTaskFactory(reconnectManager, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        return new SnDeviceProtocol(this.context, this.device);
    }
}
