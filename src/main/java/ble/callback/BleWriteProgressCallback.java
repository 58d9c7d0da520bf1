/*
 * Reports write progress as current out of total with the bytes just written, or a BleException on
 * failure.
 */
package ble.callback;

import com.clj.fastble.exception.BleException;

/**
 * 写入字节 进度
 */
public abstract class BleWriteProgressCallback extends BleCallbackBase {

    public abstract void onWriteProgress(int current, int total, byte[] justWrite);

    public abstract void onFailure(BleException exception);

}
