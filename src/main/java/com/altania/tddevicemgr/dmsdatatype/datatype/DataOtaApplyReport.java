/*
 * Holds three values for an OTA apply report: a file offset, a list of integer indexes and a file
 * length, as public fields with plain accessors and no checks.
 */
package com.altania.tddevicemgr.dmsdatatype.datatype;

import java.util.List;

/**
 * Function:OTA状态上报信息包装类
 */
public class DataOtaApplyReport {
    public long mFileOffset;
    public List<Integer> mBitmapIndexs;
    public long mFileLength;

    public long getFileOffset() {
        return mFileOffset;
    }

    public void setFileOffset(long fileOffset) {
        this.mFileOffset = fileOffset;
    }

    /**
     * The bitmap accessors read and write mBitmapIndexs, which stays null until set.
     */
    public List<Integer> getBitmap() {
        return mBitmapIndexs;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setBitmap(List<Integer> bitmap) {
        this.mBitmapIndexs = bitmap;
    }

    public long getFileLength() {
        return mFileLength;
    }

    public void setFileLength(long fileLength) {
        this.mFileLength = fileLength;
    }
}
