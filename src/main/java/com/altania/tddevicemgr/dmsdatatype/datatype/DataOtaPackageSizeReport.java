/*
 * Holds two sizes for an OTA package, the received file size and the valid package size, as public
 * long fields with plain accessors; both start at zero.
 */
package com.altania.tddevicemgr.dmsdatatype.datatype;

/**
 * Function:OTA数据包大小上报
 */
public class DataOtaPackageSizeReport {
    public long mRreceivedFileSize;
    public long mPackageValidSize;

    /**
     * Reads mRreceivedFileSize, the field behind the received-size accessors.
     */
    public long getReceivedFileSize() {
        return mRreceivedFileSize;
    }

    public void setReceivedFileSize(long receivedFileSize) {
        mRreceivedFileSize = receivedFileSize;
    }

    public long getPackageValidSize() {
        return mPackageValidSize;
    }

    public void setPackageValidSize(long packageValidSize) {
        mPackageValidSize = packageValidSize;
    }

}
