/*
 * Protocol factory for Cardio_Chek devices: DeviceFactory calls the static create, and the
 * instance's create() builds an FffDeviceAdapter from the stored manager and device.
 */
package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

import androidx.annotation.NonNull;

/**
 * @描述 : Cardio_Chek 设备协议工厂
 */
public class CardioChekDevice extends DeviceProtocol.ProtocolFactory {

    public CardioChekDevice(BleReconnectManager context, @NonNull SNDevice device) {
        super(context, device);
    }

    public static CardioChekDevice create(@NonNull BleReconnectManager context, @NonNull SNDevice device) {
        return new CardioChekDevice(context, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create() {
        // Builds a new adapter on every call; nothing is cached.
        return new FffDeviceAdapter(context, device);
    }



}
