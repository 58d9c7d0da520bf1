/*
 * Groups StatusPoint entries under a long timestamp, with the same shape as SampleFrame but
 * without @SerializedName keys. The constructor sets the timestamp to 0 and creates an empty list
 * with initial capacity 16, and the getter returns that list itself.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

import java.util.ArrayList;
import java.util.List;

public class StatusFrame {
    public long timeStamp;
    public List<StatusPoint> dataRawStatus;

    public StatusFrame() {
        this.timeStamp = 0;
        this.dataRawStatus = new ArrayList<>(16);
    }

    public List<StatusPoint> getDataRawStatus() {
        return this.dataRawStatus;
    }

    public long getTimeStamp() {
        return Long.valueOf(this.timeStamp);
    }

    public void setDataRawStatus(List<StatusPoint> dataRawStatus) {
        this.dataRawStatus = dataRawStatus;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = Long.valueOf(timeStamp);
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("StatusFrame{");
        temp.append("timeStamp=");
        temp.append(this.timeStamp);
        temp.append(", dataRawStatus=");
        // Shows the count only and, as in SampleFrame, needs a non-null list.
        temp.append(this.dataRawStatus.size());
        temp.append('}');
        return temp.toString();
    }
}
