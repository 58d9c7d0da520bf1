/*
 * Holds one step count with the start time it belongs to, both exposed to Gson under startTime and
 * step.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 健康运动数据(步数)
 */
public class HealthStepsInfo {
    /**
     * Defaults to 0, unlike the -1 start times in the sleep and PPG types.
     */
    @Expose
    @SerializedName("startTime")
    public long startTime;

    /**
     * 步数
     */
    @Expose
    @SerializedName("step")
    public int step;

    public long getStartTime() {
        return startTime;
    }

    public int getStep() {
        return step;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
