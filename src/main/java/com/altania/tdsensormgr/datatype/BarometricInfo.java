/*
 * Carries one barometric reading as an int with its timestamp, named "barometric" and "time_info"
 * in Gson's JSON form, exposed through matching getters and setters.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

public class BarometricInfo {
    @SerializedName("barometric")
    public int barometric;
    @SerializedName("time_info")
    public long timeInfo;

    public int getBarometric() {
        return barometric;
    }

    public long getTimeInfo() {
        return timeInfo;
    }

    public void setBarometric(int barometric) {
        this.barometric = barometric;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }
}
