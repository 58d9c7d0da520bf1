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
                return new HbA1cProtocol(context, device);

        }
        return null;
    }

}
