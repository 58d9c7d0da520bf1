/*
 * Base for device drivers holding a Context and an SNDevice; it builds ResutInfo results and
 * counts failures, while subclasses supply command writing and data handling and may override
 * response handling, SPP UUID and support check.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;

import java.util.UUID;

/**
 *@描述 : 设备基类
 */
public abstract class BaseDevice {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public Context context;
    public SNDevice device;
    /**
     * Starts at -1 so the first countFailure call makes it 0; reset restores -1.
     */
    public int retryCount = -1;// 失败次数

    public BaseDevice(Context context, SNDevice device) {
        this.context = context;
        this.device = device;
    }

    public ResutInfo buildResult(String value, String unit) {
        // Null only when the value is empty and no unit is given; an empty value with a unit still
        // yields a result.
        if (TextUtils.isEmpty(value) && unit == null) {
            return null;
        }
        ResutInfo info = new ResutInfo();
        info.setValue(value);
        if (unit != null) {
            info.setUnit(unit);
        }
        return info;
    }


    public void reset() {
        retryCount = -1;
    }

    public void countFailure() {
        retryCount++;
        // From -1, the fifth failure reaches 4 and sends the first disconnected status, and every
        // later failure sends it again until reset.
        if (retryCount > 3) { // 失败次数超过3次时通知连接状态
            SnDeviceReceiver.sendConnectStatus(context, device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
        }
    }

    public abstract void writeCommand(ProtocolCallback reply);

    public abstract void onDataReceived(byte[] notifyData);

    public void onResponse(byte[] data, byte[] account) {
    }

    public UUID getSppUuid() {
        return SPP_UUID;
    }

    /**
     * 是否支持该设备
     */
    public Boolean isSupported() {
        return false;
    }
}
