/*
 * Chooses the protocol factory for a device from its data protocol code and hands the
 * BleReconnectManager and device to it. One code, wl_one_general_ble, also looks at the MAC prefix
 * to pick between two factories. Unknown codes throw EasyBleException carrying the device name.
 */
package app.device;

import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.SNDevice;

import androidx.annotation.NonNull;
import lombok.SneakyThrows;

/**
 * @描述 : 设备工厂
 */
public class DeviceFactory {
    @SneakyThrows
    public static DeviceProtocol.ProtocolFactory create(BleReconnectManager mClient, @NonNull SNDevice device) {
        String code = device.getDataProtocolCode();
        // Switching on a String throws NullPointerException when the code is null, before any case
        // is tried; matching is exact and case-sensitive.
        switch (code) {
            case "sino_standard_ble_01":
                return SnDeviceConnectTask.newInstance(mClient, device);
            case "pch_100_ble":
                return SnProtocolFactory.newInstance(mClient, device);
            // startsWith is case-sensitive, so a MAC written with lower-case hex letters such as
            // c0 falls to SnDeviceConnectTask; a null MAC throws NullPointerException.
            case "wl_one_general_ble":
                // 按MAC前缀选择协议
                if (device.getMac().startsWith("00") || device.getMac().startsWith("C0") || device.getMac().startsWith("C4") || device.getMac().startsWith("04") || device.getMac().startsWith("54") || device.getMac().startsWith("5C")) {
                    return GlucoseProtocolFactory.newInstance(mClient, device);
                } else {
                    return SnDeviceConnectTask.newInstance(mClient, device);
                }
            // gold_aq_ble and safe_aq_air_ble both map to KProtocolFactory, just as pch_100_ble
            // and pch_50_ble both map to SnProtocolFactory.
            case "gold_aq_ble":
                return KProtocolFactory.newInstance(mClient, device);
            case "safe_aq_air_ble":
                return KProtocolFactory.newInstance(mClient, device);
            // Several codes share one factory: gold and jin_wen air use QProtocolFactory, and both
            // exergen codes use ExergenTaskFactory.
            case "gold_aq_air_ble":
                return QProtocolFactory.newInstance(mClient, device);
            case "jin_wen_air_ble":
                return QProtocolFactory.newInstance(mClient, device);
            case "sino_body_scale_ble":
                return ReadTaskFactory.newInstance(mClient, device);
            case "true_metrix_air_ble":
                return TrueMetrixDevice.create(mClient, device);
            case "pch_50_ble":
                return SnProtocolFactory.newInstance(mClient, device);
            case "ea_ka_ble":
                return DetectionTaskFactory.create(mClient, device);
            case "CMS50D_oximeter_ble":
                return DetectionTaskFactoryB.newInstance(mClient, device);
            case "AET_exergen_ble":
                return ExergenTaskFactory.create(mClient, device);
            case "AET_exergen_ble_new":
                return ExergenTaskFactory.create(mClient, device);
            case "slx_120_ble":
                return DetectionTaskFactoryC.newInstance(mClient, device);
            case "ug_11_ble":
                return GenericTaskFactory.create(mClient, device);
            case "one_test_BPG_ble":
                return DetectionTaskFactoryA.newInstance(mClient, device);
            case "Cardio_Chek_ble":
                return CardioChekDevice.create(mClient, device);
            default:
                // @SneakyThrows lets this exception propagate to callers without a throws
                // declaration, so callers are not forced to catch it.
                throw new EasyBleException("can't make such SNDevice" + device.getName());
        }
    }
}
