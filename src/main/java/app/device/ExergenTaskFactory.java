/*
 * Picks the protocol handler for one device from the inherited protocolCode. "AET_exergen_ble"
 * gives a DtDetectionDevice and "AET_exergen_ble_new" gives a ThermometerDevice, both built from
 * the inherited context and device.
 */
package app.device;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.SNDevice;

public class ExergenTaskFactory extends DeviceProtocol.ProtocolFactory
{
    public ExergenTaskFactory(@androidx.annotation.NonNull BleReconnectManager owner,
                              @androidx.annotation.NonNull SNDevice device)
    {
        super(owner, device);
    }

    public static ExergenTaskFactory create(@androidx.annotation.NonNull BleReconnectManager owner,
                                            @androidx.annotation.NonNull SNDevice device)
    {
        return new ExergenTaskFactory(owner, device);
    }

    @Override
    public DeviceProtocol<DeviceDetectionData> create()
    {
        if (this.protocolCode.equals("AET_exergen_ble"))
        {
            return new DtDetectionDevice(context, device);
        }
        if (this.protocolCode.equals("AET_exergen_ble_new"))
        {
            return new ThermometerDevice(context, device);
        }
        // Any other code yields null, including one that differs only in case, so callers must
        // check the result.
        return null;
    }
}
