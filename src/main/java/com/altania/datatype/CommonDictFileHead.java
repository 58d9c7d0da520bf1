/*
 * Holds a decoded dictionary-file header: file length, dictionary type, file type, version and the
 * remaining reserved bytes as hex text. CommonDictFileUtil.parseFileHead fills it from 4-, 4-, 2-
 * and 2-byte fields in that order.
 */
package com.altania.datatype;

/**
 * 字典文件格式头
 */
public class CommonDictFileHead {
    /**
     * 文件长度
     */
    public int mFileLegth = 0;

    /**
     * 字典类型
     */
    public int mDictType = -1;

    /**
     * 文件类型
     */
    public int mFileType = -1;

    /**
     * 当前文件版本号
     */
    public int mFileVer = 0;

    /**
     * 保留字段
     */
    public String mReserved = null;

    /**
     * Dictionary and file type start at -1 and length and version at 0, so after a parse that
     * threw partway the unread fields keep these values; a type of -1 therefore means it was never
     * read.
     */
    public CommonDictFileHead() {
    }

    public int getDictType() {
        return this.mDictType;
    }

    public int getFileLegth() {
        return this.mFileLegth;
    }

    public int getFileType() {
        return this.mFileType;
    }

    public int getFileVer() {
        return this.mFileVer;
    }

    public String getReserved() {
        return this.mReserved;
    }

    public void setDictType(int dictType) {
        this.mDictType = dictType;
    }

    public void setFileLegth(int fileLegth) {
        this.mFileLegth = fileLegth;
    }

    public void setFileType(int fileType) {
        this.mFileType = fileType;
    }

    public void setFileVer(int fileVer) {
        this.mFileVer = fileVer;
    }

    public void setReserved(String reserved) {
        this.mReserved = reserved;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CommonDictFileHead{");
        sb.append("mFileLegth=").append(this.mFileLegth);
        sb.append(", mDictType=").append(this.mDictType);
        sb.append(", mFileType=").append(this.mFileType);
        sb.append(", mFileVer=").append(this.mFileVer);
        sb.append(", mReserved='").append(this.mReserved).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
