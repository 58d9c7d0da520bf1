/*
 * Factory whose create returns a StandardBleDevice built from the inherited context and device;
 * newInstance only wraps the constructor.
 */
package app.device;

import androidx.annotation.NonNull;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class SnDeviceConnectTask
        extends DeviceProtocol.ProtocolFactory {
    public SnDeviceConnectTask(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        super(client, device);
    }

    public static SnDeviceConnectTask newInstance(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        return new SnDeviceConnectTask(client, device);
    }

    /**
     * A new StandardBleDevice is built on every call.
     */
    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        return new StandardBleDevice(this.context, this.device);
    }
}
