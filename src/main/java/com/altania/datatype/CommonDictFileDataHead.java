/*
 * Holds a decoded data-file header: start and end time, a nested summary, the data-area length and
 * the trailing reserve bytes kept as hex text. CommonDictFileUtil.parseFileDataHead fills it from
 * four 4-byte fields read in order, and because each field has its own setter, fields not reached
 * when that parse stops early keep their defaults.
 */
package com.altania.datatype;

/**
 * 详细数据文件头
 */
public class CommonDictFileDataHead {
    /**
     * 数据起始时间
     */
    public long mStartTime = 0;

    /**
     * 数据结束时间
     */
    public long mEndTime = 0;

    /**
     * 详细数据概要信息
     */
    public CommonDictFileSummaryInfo mSummaryDataInfo;

    /**
     * 数据区长度
     */
    public int mDetailDataLen;

    /**
     * 预留字段
     */
    public String mReserve;

    /**
     * Times start at 0 and the summary at null, so a header whose parse failed early reads as zero
     * times with no summary.
     */
    public CommonDictFileDataHead() {
    }


    public int getDetailDataLen() {
        return this.mDetailDataLen;
    }

    public long getEndTime() {
        return this.mEndTime;
    }

    public String getReserve() {
        return this.mReserve;
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    public CommonDictFileSummaryInfo getSummaryDataInfo() {
        return this.mSummaryDataInfo;
    }

    public void setDetailDataLen(int detailDataLen) {
        this.mDetailDataLen = detailDataLen;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setReserve(String reserve) {
        this.mReserve = reserve;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public void setSummaryDataInfo(CommonDictFileSummaryInfo summaryDataInfo) {
        this.mSummaryDataInfo = summaryDataInfo;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DictFileDataHead{");
        sb.append("mStartTime=").append(this.mStartTime);
        sb.append(", mEndTime=").append(this.mEndTime);
        // The summary prints through its own toString inside quotes, or as 'null' when it was
        // never set.
        sb.append(", mSummaryDataInfo='").append(this.mSummaryDataInfo).append('\'');
        sb.append(", mDetailDataLen=").append(this.mDetailDataLen);
        sb.append(", mReserve='").append(this.mReserve).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
