package ble.callback;

import com.clj.fastble.exception.BleException;

/**
 * 设置 MTU 的回调
 */
public abstract class BleMtuCallback extends BleCallbackBase {

    /**
     * MTU 变化
     * @param mtu
     */
    public abstract void onMtuChanged(int mtu);

    /**
     * 失败
     * @param exception
     */
    public abstract void onFailure(BleException exception);
}
