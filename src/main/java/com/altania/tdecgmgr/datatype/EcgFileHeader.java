package com.altania.tdecgmgr.datatype;

/**
 * Header of an ECG file read from the device.
 */
public class EcgFileHeader {
    public int fileType;
    public int version;
    public long contentLength;
    public int authPkgLen;
    public String reserve;
    public String rawVal;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public int getAuthPkgLen() {
        return authPkgLen;
    }

    public void setAuthPkgLen(int authPkgLen) {
        this.authPkgLen = authPkgLen;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getRawVal() {
        return rawVal;
    }

    public void setRawVal(String rawVal) {
        this.rawVal = rawVal;
    }
}
