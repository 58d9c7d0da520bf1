/*
 * Carries one blood-pressure record: high pressure, low pressure and pulse as ints plus a long
 * time value, bound by Gson to the bpi_hp, bpi_lp, bpi_pulse and time_info keys, with an accessor
 * pair for each field and a toString for logging.
 */
package com.altania.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 血压信息
 */

public class BloodPressureInfo {

    /**
     * 高压
     */
    @SerializedName("bpi_hp")
    public int highPressure;

    /**
     * 低压
     */
    @SerializedName("bpi_lp")
    public int lowPressure;

    /**
     * 脉搏
     */
    @SerializedName("bpi_pulse")
    public int pulse;

    /**
     * 时间信息
     */
    @SerializedName("time_info")
    public long timeInfo;

    public int getHighPressure() {
        return this.highPressure;
    }

    public int getLowPressure() {
        return this.lowPressure;
    }

    public int getPulse() {
        return this.pulse;
    }

    public long getTimeInfo() {
        return this.timeInfo;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order; for 120, 80, 72 and time 0 the result is
        // BloodPressureInfo{highPressure=120, lowPressure=80, pulse=72, timeInfo=0}.
        final StringBuilder sb = new StringBuilder("BloodPressureInfo{");
        sb.append("highPressure=").append(this.highPressure);
        sb.append(", lowPressure=").append(this.lowPressure);
        sb.append(", pulse=").append(this.pulse);
        sb.append(", timeInfo=").append(this.timeInfo);
        sb.append('}');
        return sb.toString();
    }
}
