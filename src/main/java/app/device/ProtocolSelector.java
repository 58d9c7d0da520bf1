package app.device;

import android.content.Context;

import com.dortano.multicriteriasdk.entity.SNDevice;

import androidx.annotation.NonNull;

public class ProtocolSelector {

    /**
     * 设备选择器
     */
    public static BaseDevice create(Context context, @NonNull SNDevice device) {
        switch (device.getDataProtocolCode()) {
            case "pch_100_ble":
                // No classic Bluetooth HbA1c device class exists in this version: pch_100_ble is
                // served over BLE by DeviceFactory, so the classic path gets none.
                return null;

        }
        return null;
    }

}
