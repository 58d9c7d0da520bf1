package app.device;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class SnProtocolFactory extends DeviceProtocol.ProtocolFactory {
    public SnProtocolFactory(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        super(client, device);
    }

    public static SnProtocolFactory newInstance(@NonNull BleReconnectManager client, @NonNull SNDevice device) {
        return new SnProtocolFactory(client, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        // Only "pch_50_ble" selects Hba1cUploadTask, and every other code falls back to
        // Hba1cProtocol. A null protocol code throws here.
        if (device.getDataProtocolCode().equals("pch_50_ble")) {
            return new Hba1cUploadTask(context, device);

        }

        return new Hba1cProtocol(context, device);
    }
}
