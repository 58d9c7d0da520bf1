/*
 * Describes one sampled point: start time, duration, type, value and intensity, plus origUnit,
 * origValue and updateFlag. Those last three carry no @SerializedName, so if Gson serializes the
 * object they appear under their Java field names. Both constructors apply the same defaults, and
 * the second takes type and value from its arguments.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

import com.google.gson.annotations.SerializedName;

public class SamplePoint
{
    @SerializedName("data_point_start_time")
    public long startTime;
    @SerializedName("data_point_duration")
    public int duration;
    @SerializedName("data_point_type")
    public int type;
    @SerializedName("data_point_value")
    public int value;
    public int origUnit;          // -1 without meaning.
    public int origValue;
    public int updateFlag;
    /**
     * The key keeps its own spelling, so JSON must use exactly "data_point_intentsive" for Gson to
     * fill this field.
     */
    @SerializedName("data_point_intentsive")
    public int intensive;

    public static final int ORIG_UNIT_MEANINGLESS = -1; // without meaning

    public SamplePoint() {
        this.startTime = 0l;
        // Both constructors default duration to 60; the unit is not stated in this class.
        this.duration = 60;
        // -1 is the no-type default here, while the other constructor takes the type from its
        // caller.
        this.type = -1;
        this.value = 0;
        // Written as a literal here but as ORIG_UNIT_MEANINGLESS in the other constructor. Both
        // equal -1, so keep them in step if the marker changes.
        this.origUnit = -1;
        this.origValue = 0;
        this.updateFlag = 0;
        this.intensive = 0;
    }

    public SamplePoint(int type, int value) {
        this.startTime = 0l;
        this.duration = 60;
        this.type = type;
        this.value = value;

        this.origUnit = SamplePoint.ORIG_UNIT_MEANINGLESS;
        this.origValue = 0;

        this.updateFlag = 0;
        this.intensive = 0;
    }

    public int getDuration() {
        return Integer.valueOf(this.duration);
    }

    public int getIntensive() {
        return Integer.valueOf(this.intensive);
    }

    public int getOrigUnit() {
        return Integer.valueOf(this.origUnit);
    }

    public int getOrigValue() {
        return Integer.valueOf(this.origValue);
    }

    public long getStartTime() {
        return Long.valueOf(this.startTime);
    }

    public int getType() {
        return Integer.valueOf(this.type);
    }

    public int getUpdateFlag() {
        return Integer.valueOf(this.updateFlag);
    }

    public int getValue() {
        return Integer.valueOf(this.value);
    }

    public void setDuration(int duration) {
        this.duration = Integer.valueOf(duration);
    }

    public void setIntensive(int intensive) {
        this.intensive = Integer.valueOf(intensive);
    }

    public void setOrigUnit(int origUnit) {
        this.origUnit = Integer.valueOf(origUnit);
    }

    public void setOrigValue(int origValue) {
        this.origValue = Integer.valueOf(origValue);
    }

    public void setStartTime(long startTime) {
        this.startTime = Long.valueOf(startTime);
    }

    public void setType(int type) {
        this.type = Integer.valueOf(type);
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = Integer.valueOf(updateFlag);
    }

    public void setValue(int value) {
        this.value = Integer.valueOf(value);
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("Sample");
        temp.append("{startTime=");
        temp.append(this.startTime);
        temp.append(", duration=");
        temp.append(this.duration);
        temp.append(", type=");
        temp.append(this.type);

        // types 6 and 7 carry heart rate values
        if ((this.type == 6) || (this.type == 7)){
            // Only the label differs between the two branches; the same value field is printed
            // either way.
            temp.append(", HRvalue=");
            temp.append(this.value);
        }
        else {
            temp.append(", value=");
            temp.append(this.value);
        }

        temp.append(", intensive=");
        temp.append(this.intensive);
        temp.append('}');
        return temp.toString();

    }
}
