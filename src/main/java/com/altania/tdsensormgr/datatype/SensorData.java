/*
 * Groups batches of PpgData, AccData and GyroData samples with one SensorTimestamps object for
 * Gson, serialized under "timestamps", "ppgs", "accs" and "gyros". reset empties a batch for reuse
 * while keeping the same list objects.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SensorData {
    @SerializedName("timestamps")
    public SensorTimestamps timestamps = new SensorTimestamps();

    @SerializedName("ppgs")
    public List<PpgData> ppgs = new ArrayList<>();

    @SerializedName("accs")
    public List<AccData> accs = new ArrayList<>();

    @SerializedName("gyros")
    public List<GyroData> gyros = new ArrayList<>();

    public List<AccData> getAccs() {
        return accs;
    }

    public List<GyroData> getGyros() {
        return gyros;
    }

    public List<PpgData> getPpgs() {
        return ppgs;
    }

    public SensorTimestamps getTimestamps() {
        return timestamps;
    }

    /**
     * Replaces the timestamps object but clears the three lists in place, so a caller still
     * holding a list from a getter sees it emptied; a list that cannot be modified would throw
     * here.
     */
    public void reset() {
        this.timestamps = new SensorTimestamps();
        this.ppgs.clear();
        this.accs.clear();
        this.gyros.clear();
    }

    /**
     * Stores the given list itself, so a later reset clears the caller's list too, and a null list
     * here makes reset throw NullPointerException.
     */
    public void setAccs(List<AccData> accs) {
        this.accs = accs;
    }

    public void setGyros(List<GyroData> gyros) {
        this.gyros = gyros;
    }

    public void setPpgs(List<PpgData> ppgs) {
        this.ppgs = ppgs;
    }

    public void setTimestamps(SensorTimestamps timestamps) {
        this.timestamps = timestamps;
    }
}
