package app.device;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class SnProtocolFactory extends DeviceCallback.ProtocolFactory {
    public SnProtocolFactory(@NonNull BleClient client, @NonNull SNDevice device) {
        super(client, device);
    }

    public static SnProtocolFactory newInstance(@NonNull BleClient client, @NonNull SNDevice device) {
        return new SnProtocolFactory(client, device);
    }

    @Override
    public DeviceCallback<DeviceDetectionData> create() {
        // Only "pch_50_ble" selects PchProtocol, and every other code falls back to
        // DefaultProtocol. A null protocol code throws here.
        if (device.getDataProtocolCode().equals("pch_50_ble")) {
            return new PchProtocol(context, device);

        }

        return new DefaultProtocol(context, device);
    }
}
