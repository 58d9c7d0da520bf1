/*
 * Carries the reply to an OTA query on whether an update is allowed: a battery threshold and an
 * error code, with plain accessors.
 */
package com.altania.tddevicemgr.dmsdatatype.datatype;

/**
 * Function:OTA查询是否允许更新消息数据类
 */
public class DataOtaQueryAllow {

    /**
     * 电池电量阈值
     */
    public int batteryThreshold = -1;
    /**
     * 错误码
     */
    public int errorCode;

    public DataOtaQueryAllow() {
    }

    /**
     * Returns -1 until setBatteryThreshold is called, since that is the field's initial value.
     */
    public int getBatteryThreshold() {
        return this.batteryThreshold;
    }

    /**
     * Stays 0 unless setErrorCode is called.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setBatteryThreshold(int batteryThreshold) {
        this.batteryThreshold = batteryThreshold;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
