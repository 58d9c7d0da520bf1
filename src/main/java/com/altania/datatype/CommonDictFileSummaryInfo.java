/*
 * Holds the summary block nested in a data-file header: a has-data flag, a data type and a data
 * length, filled by CommonDictFileUtil.parseSummaryInfo.
 */
package com.altania.datatype;

/**
 * The flag starts at -1, not 0, so a summary whose parse failed before the first field can be told
 * apart from one that read a zero flag.
 */
public class CommonDictFileSummaryInfo {
    /**
     * 数据是否存在
     */
    public int mIsHasData = -1;

    /**
     * 数据类型
     */
    public int mDataType = 0;

    /**
     * 概要信息数据长度
     */
    public int mDataLength = 0;

    public CommonDictFileSummaryInfo() {
    }

    public int getDataLength() {
        return this.mDataLength;
    }

    public int getDataType() {
        return this.mDataType;
    }

    public int getIsHasData() {
        return this.mIsHasData;
    }

    public void setDataLength(int dataLength) {
        this.mDataLength = dataLength;
    }

    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }

    public void setIsHasData(int isHasData) {
        this.mIsHasData = isHasData;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CommonDictFileSummaryInfo{");
        sb.append("mIsHasData=").append(this.mIsHasData);
        sb.append(", mDataType=").append(this.mDataType);
        sb.append(", mDataLength=").append(this.mDataLength);
        sb.append('}');
        return sb.toString();
    }
}
