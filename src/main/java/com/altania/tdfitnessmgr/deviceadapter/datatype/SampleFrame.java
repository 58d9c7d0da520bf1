/*
 * Holds one frame of SamplePoint readings under a long timestamp. The @SerializedName keys fix the
 * JSON names that Gson reads and writes, so renaming a Java field leaves the JSON unchanged, while
 * editing a key string changes the format.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SampleFrame
{
    @SerializedName("data_frame_time_stamp")
    public long timeStamp;
    @SerializedName("data_point_list")
    public List<SamplePoint> dataRawSample;


    public SampleFrame() {
        this.timeStamp = 0;
        this.dataRawSample = new ArrayList<>(16);
    }

    public List<SamplePoint> getDataRawSample() {
        return this.dataRawSample;
    }

    public long getTimeStamp() {
        return Long.valueOf(this.timeStamp);
    }

    public void setDataRawSample(List<SamplePoint> dataRawSample) {
        this.dataRawSample = dataRawSample;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = Long.valueOf(timeStamp);
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("SampleFrame{");
        temp.append("timeStamp=");
        temp.append(this.timeStamp);
        temp.append(", dataRawSample=");
        // Reports only the point count. This needs a non-null list, so after
        // setDataRawSample(null) it throws NullPointerException.
        temp.append(this.dataRawSample.size());
        temp.append('}');
        return temp.toString();
    }
}
