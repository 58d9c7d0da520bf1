/*
 * Mutable record of one sleep error span, holding a start time, an end time and an integer error
 * code, with a toString that prints all three.
 */
package com.altania.tdcoresleepmgr.datatype;

public class SleepErrorFrame {
    public static final String TAG = "SleepErrorFrame";
    public long startTime;
    public long endTime;
    public int errorCode;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // Produces text such as SleepErrorFrame{startTime=5, endTime=9, errorCode=2}.
        final StringBuilder sb = new StringBuilder("SleepErrorFrame{");
        sb.append("startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", errorCode=").append(errorCode);
        sb.append('}');
        return sb.toString();
    }
}
