/*
 * A plain holder for a summary of the band's stored measurements, kept as String fields with
 * setters that only assign.
 */
package model;

/**
 * Summary of the band's stored measurements: every value as decimal text.
 */
public class SummaryRecord {

    /**
     * Fields start null. No setter parses or validates, so a value such as total must be converted
     * by whoever reads it.
     */
    public String type;
    public String total;
    public String index;
    public String status;
    public String pressureMax;
    public String pressureMin;
    public String heartRate;

    public void setType(String type) {
        this.type = type;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPressureMax(String pressureMax) {
        this.pressureMax = pressureMax;
    }

    public void setPressureMin(String pressureMin) {
        this.pressureMin = pressureMin;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }
}
