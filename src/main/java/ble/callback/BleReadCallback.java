package ble.callback;

import com.clj.fastble.exception.BleException;

/**
 * 读取成功后的回调
 */
public abstract class BleReadCallback extends BleCallbackBase {

    /**
     * 成功
     * @param data
     */
    public abstract void onReadSuccess(byte[] data);

    /**
     * 失败
     * @param exception
     */
    public abstract void onFailure(BleException exception);

    /**
     * 结束
     */
    public abstract void onComplete();
}
