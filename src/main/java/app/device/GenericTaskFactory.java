/*
 * Factory whose create returns a new SnBleDevice built from the inherited context and device on
 * every call, whatever the protocol code. It can be reached through the static helper or the
 * constructor.
 */
package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class GenericTaskFactory extends DeviceProtocol.ProtocolFactory {
    public GenericTaskFactory(@androidx.annotation.NonNull BleReconnectManager owner,
                              @androidx.annotation.NonNull SNDevice device) {
        super(owner, device);
    }

    public static GenericTaskFactory create(@androidx.annotation.NonNull BleReconnectManager owner,
                                            @androidx.annotation.NonNull SNDevice device) {
        return new GenericTaskFactory(owner, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        return new SnBleDevice(this.context, this.device);
    }
}
