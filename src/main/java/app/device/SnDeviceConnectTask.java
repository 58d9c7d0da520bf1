package app.device;

import androidx.annotation.NonNull;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class SnDeviceConnectTask
        extends DeviceCallback.ProtocolFactory {
    public SnDeviceConnectTask(@NonNull BleClient client, @NonNull SNDevice device) {
        super(client, device);
    }

    public static SnDeviceConnectTask newInstance(@NonNull BleClient client, @NonNull SNDevice device) {
        return new SnDeviceConnectTask(client, device);
    }

    @Override
    public DeviceCallback<DeviceDetectionData> create() {
        return new DortanoBleDevice(this.context, this.device);
    }
}
