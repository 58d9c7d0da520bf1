package device.manager;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

/**
 * Hears every frame the connected device sends.
 */
public interface DeviceDataListener {
    void onDataReceived(DeviceInfo deviceInfo, int type, byte[] data);
}
