package ble.callback;

import com.clj.fastble.exception.BleException;

/**
 * 写入通信内容 字节
 */
public abstract class BleWriteCallback extends BleCallbackBase{

    /**
     * 成功
     * @param justWrite
     */
    public abstract void onWriteSuccess( byte[] justWrite);

    /**
     * 失败
     * @param exception
     */
    public abstract void onFailure(BleException exception);

    /**
     * 完成
     */
    public abstract void onComplete();
}
