package ble.callback;

import com.clj.fastble.exception.BleException;

/**
 * 读取信号强度的回调
 */
public abstract class BleRssiCallback extends BleCallbackBase {

    /**
     * 成功
     * @param rssi
     */
    public abstract void onRssiReceived(int rssi);

    /**
     * 失败
     * @param exception
     */
    public abstract void onFailure(BleException exception);

}
