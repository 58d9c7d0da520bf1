package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class SnDeviceConnectTask
        extends DeviceCallback.ProtocolFactory {
    public SnDeviceConnectTask(@d.i0_2 BleClient client, @d.i0_2 SNDevice device) {
        super(client, device);
    }

    public static SnDeviceConnectTask newInstance(@d.i0_2 BleClient client, @d.i0_2 SNDevice device) {
        return new SnDeviceConnectTask(client, device);
    }

    @Override
    public DeviceCallback<DeviceDetectionData> create() {
        return new DortanoBleDevice(this.context, this.device);
    }
}
