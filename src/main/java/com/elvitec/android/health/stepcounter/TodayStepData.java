/*
 * Plain holder for one step record as stored in today_step: user id, date, step count and creation
 * time. StepDao fills it from rows and writes its fields back on insert.
 */
package com.elvitec.android.health.stepcounter;

/**
 * 某用户某天的步数记录
 */
public class TodayStepData {

    private String userId;
    /** 日期 yyyy-MM-dd */
    private String date;
    /**
     * Kept as a long to match the INTEGER step column, which StepDao reads with getLong.
     */
    private long step;
    /** 记录时间(毫秒) */
    private long createTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
