/*
 * Pairs a sequence index with a byte payload that the getter and setter copy rather than share.
 */
package com.altania.datatype;

/**
 * GPS文件传输主动上报
 */
public class GpsFileTransferActiveReport {
    //序号
    public int index = 0;
    //字节值
    public byte[] value = null;

    public int getIndex() {
        return index;
    }

    public byte[] getValue() {
        if (value != null) {
            return value.clone();
        }
        return null;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A null argument is ignored, so this setter never clears a stored value.
     */
    public void setValue(byte[] bytes) {
        if (bytes != null) {
            this.value = bytes.clone();
        }
    }
}
