/*
 * A plain holder for one band measurement record. It has public String fields, each with a setter
 * that only assigns, so text is stored exactly as given.
 */
package model;

/**
 * One measurement record read from the band: every value as decimal text.
 */
public class MeasurementRecord {

    /**
     * Each field stays null until its setter or a direct write fills it. Nothing here parses or
     * checks the text, so readers must convert it themselves.
     */
    public String time;
    public String sitePressure;
    public String pa;
    public String heartRate;
    public String temperature;
    public String walkNum;
    public String step;
    public String upPressure;
    public String downPressure;
    public String oxygen;

    /**
     * Setters and direct field writes have the same effect.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setSitePressure(String sitePressure) {
        this.sitePressure = sitePressure;
    }

    public void setPa(String pa) {
        this.pa = pa;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWalkNum(String walkNum) {
        this.walkNum = walkNum;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setUpPressure(String upPressure) {
        this.upPressure = upPressure;
    }

    public void setDownPressure(String downPressure) {
        this.downPressure = downPressure;
    }

    public void setOxygen(String oxygen) {
        this.oxygen = oxygen;
    }
}
