package com.elvitec.android.health.entity;

import java.util.Date;
import java.util.List;

/**
 * Groups one day's sleep samples: a list of LsSleepStatus points and the day's Date, plus start
 * and end UTC values and a hex string of sleep data that are set afterwards through setters. The
 * constructor takes only the list and the date, so startUtc and endUtc stay 0 and hexSleepData
 * stays null until their setters are called.
 */
public class LsDaySleepStatus {
    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show
     * through getDatas.
     */
    private List<LsSleepStatus> datas;
    private Date dayDate;
    private long startUtc;
    private long endUtc;
    private String hexSleepData;

    public List<LsSleepStatus> getDatas() {
        return datas;
    }

    public Date getDayDate() {
        return dayDate;
    }

    public long getEndUtc() {
        return endUtc;
    }

    public String getHexSleepData() {
        return hexSleepData;
    }

    public long getStartUtc() {
        return startUtc;
    }

    public void setDatas(List<LsSleepStatus> datas) {
        this.datas = datas;
    }

    public void setDayDate(Date dayDate) {
        this.dayDate = dayDate;
    }

    public void setEndUtc(long endUtc) {
        this.endUtc = endUtc;
    }

    public void setHexSleepData(String hexSleepData) {
        this.hexSleepData = hexSleepData;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    /**
     * The constructor leaves startUtc, endUtc and hexSleepData at their defaults of 0, 0 and null.
     */
    public LsDaySleepStatus(List<LsSleepStatus> datas, Date dayDate) {
        this.datas = datas;
        this.dayDate = dayDate;
    }

    /**
     * The output shows dayDate, startUtc, endUtc and hexSleepData but leaves out the datas list.
     */
    @Override
    public String toString() {
        return "DaySleepStatus{" +
                ", dayDate=" + dayDate +
                ", startUtc=" + startUtc +
                ", endUtc=" + endUtc +
                ", hexSleepData='" + hexSleepData + '\'' +
                '}';
    }
}
