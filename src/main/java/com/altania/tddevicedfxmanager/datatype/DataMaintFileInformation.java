/*
 * Holds the details of one maintenance file: its type, name, size, time, CRC and dump transfer
 * flag. Each detail is a public field with a plain getter and setter that read and write that
 * field directly.
 */
package com.altania.tddevicedfxmanager.datatype;

/**
 * fileType and fileTime start at -1, while fileSize and fileCrc start at 0, so an instance that
 * was never filled in keeps those values.
 */
public class DataMaintFileInformation {
    /**
     * 文件类型
     */
    public int fileType = -1;

    /**
     * 文件名称
     */
    public String fileName;

    /**
     * 文件大小
     */
    public long fileSize;

    /**
     * 文件时间
     */
    public long fileTime = -1;

    /**
     * 文件循环冗余校验码
     */
    public long fileCrc;

    /**
     * DumpFile文件的Transfer标志，默认取值0
     */
    public int fileDumpTransfer = 0;

    /**
     * The getters and the public fields read the same storage, so a change made through either one
     * is seen by the other.
     */
    public long getFileCrc() {
        return fileCrc;
    }

    public int getFileDumpTransfer() {
        return fileDumpTransfer;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFileTime() {
        return fileTime;
    }

    public int getFileType() {
        return fileType;
    }

    /**
     * The setters store the given value without checks, so a negative size or a null name is kept
     * as it is.
     */
    public void setFileCrc(long fileCrc) {
        this.fileCrc = fileCrc;
    }

    public void setFileDumpTransfer(int fileDumpTransfer) {
        this.fileDumpTransfer = fileDumpTransfer;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
