/*
 * Gson model of an ECG file header. All six fields carry @Expose and are set and read as given,
 * with no checks.
 */
package com.altania.tdecgmgr.datatype;

import com.google.gson.annotations.Expose;

/**
 * Header of an ECG file read from the device.
 */
public class EcgFileHeader {
    @Expose
    public int fileType;
    @Expose
    public int version;
    /**
     * A long, so it can hold values above the int range.
     */
    @Expose
    public long contentLength;
    /**
     * Held on its own; nothing in this class ties it to the length of any other value.
     */
    @Expose
    public int authPkgLen;
    @Expose
    public String reserve;
    /**
     * A string kept next to the parsed fields; nothing here parses it or checks it against them.
     */
    @Expose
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
