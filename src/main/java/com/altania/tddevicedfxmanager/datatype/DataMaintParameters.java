/*
 * Holds the settings for a data maintenance file transfer: the file protocol version, the timeout,
 * whether block bitmaps may be passed, the largest single request size and the transfer unit size.
 * Each setting is a public field with a getter and setter and no validation.
 */
package com.altania.tddevicedfxmanager.datatype;

/**
 * Until it is set, the version is null, the numbers are 0 and bitmap transfer is false.
 */
public class DataMaintParameters {
    /**
     * 文件协议版本号
     */
    public String mFileProtocalVersion;
    /**
     * 文件传输的超时时间
     */
    public int mTimeout;
    /**
     * 是否支持对文件的分块位图进行传递，true：支持；false：不支持
     */
    public boolean mIsTransferBitmapEnable;
    /**
     * 单笔申请数据的最大数据量
     */
    public int mMaxApplyDataSize;
    /**
     * 文件传输单元大小
     */
    public int mTransferUnitSize;

    public String getFileProtocalVersion() {
        return mFileProtocalVersion;
    }

    public int getMaxApplyDataSize() {
        return mMaxApplyDataSize;
    }

    public int getTimeout() {
        return mTimeout;
    }

    /**
     * The accessor names drop the m prefix, and this pair also drops the Is of its field.
     */
    public boolean getTransferBitmapEnable() {
        return mIsTransferBitmapEnable;
    }

    public int getTransferUnitSize() {
        return mTransferUnitSize;
    }

    public void setFileProtocalVersion(String fileProtocalVersion) {
        this.mFileProtocalVersion = fileProtocalVersion;
    }

    public void setMaxApplyDataSize(int maxApplyDataSize) {
        this.mMaxApplyDataSize = maxApplyDataSize;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public void setTransferBitmapEnable(boolean transferBitmapEnable) {
        this.mIsTransferBitmapEnable = transferBitmapEnable;
    }

    public void setTransferUnitSize(int transferUnitSize) {
        this.mTransferUnitSize = transferUnitSize;
    }
}
