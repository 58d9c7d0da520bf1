package ble.callback;

import com.clj.fastble.exception.BleException;

/**
 * 接收数据的回调
 */
public abstract class BleIndicateCallback extends BleCallbackBase {

    /**
     * 失败
     * @param exception
     */
    public abstract void onFailure(BleException exception);

    /**
     * 接收到数据 结果
     * @param data
     */
    public abstract void onDataReceived(byte[] data);
}
