/*
 * Collects the results of one test session as one ResutInfo per indicator, plus a time string,
 * with getter and setter pairs and no logic. An indicator that was not measured stays null, so
 * readers must null-check each field before use. The field names double as keys for any name-based
 * mapping such as Gson in JsonUtils. Renaming a field would change its JSON key and break matching
 * with DetectionResultInfo, which shares the lipid, glucose and vital-sign names.
 */
package com.dortano.multicriteriasdk.entity;

/**
 * 各检测指标的结果，未测的指标为 null
 */
public class IndicatorResultsInfo {
    /**
     * Each ResutInfo field is null until a setter or direct assignment fills it.
     */
    public ResutInfo GLU;
    public ResutInfo UA;
    public ResutInfo KET;
    public ResutInfo CHOL;
    public ResutInfo TG;
    public ResutInfo HDLC;
    public ResutInfo LDLC;
    public ResutInfo TCHDLC;
    public ResutInfo LDLCHDLC;
    public ResutInfo NONHDLC;
    public ResutInfo HbA1c;
    public ResutInfo Crea;
    /**
     * HGB has no counterpart in DetectionResultInfo, so copying by field name drops it.
     */
    public ResutInfo HGB;
    public ResutInfo SPO2;
    public ResutInfo P;
    public ResutInfo T;
    /**
     * Blood pressure is held as two separate entries here, whereas DetectionResultInfo has a
     * single BP.
     */
    public ResutInfo bloodMeasureHigh;
    public ResutInfo bloodMeasureLow;
    /**
     * These are lower case, unlike WEIGHT and HEIGHT in DetectionResultInfo, so Gson's exact name
     * matching does not pair them.
     */
    public ResutInfo weight;
    /**
     * weightG is a separate entry from weight, and setting one does not affect the other.
     */
    public ResutInfo weightG;
    public ResutInfo height;
    public ResutInfo resistance;
    public ResutInfo barometricPressure;
    /**
     * Unlike the other fields this is a plain String, not a ResutInfo, and nothing here checks its
     * format.
     */
    public String testNutritionalTime;

    /**
     * Getters return the stored reference or null, and setters store the given object without
     * copying it.
     */
    public ResutInfo getGLU() {
        return GLU;
    }

    public void setGLU(ResutInfo GLU) {
        this.GLU = GLU;
    }

    public ResutInfo getUA() {
        return UA;
    }

    public void setUA(ResutInfo UA) {
        this.UA = UA;
    }

    public ResutInfo getKET() {
        return KET;
    }

    public void setKET(ResutInfo KET) {
        this.KET = KET;
    }

    public ResutInfo getCHOL() {
        return CHOL;
    }

    public void setCHOL(ResutInfo CHOL) {
        this.CHOL = CHOL;
    }

    public ResutInfo getTG() {
        return TG;
    }

    public void setTG(ResutInfo TG) {
        this.TG = TG;
    }

    public ResutInfo getHDLC() {
        return HDLC;
    }

    public void setHDLC(ResutInfo HDLC) {
        this.HDLC = HDLC;
    }

    public ResutInfo getLDLC() {
        return LDLC;
    }

    public void setLDLC(ResutInfo LDLC) {
        this.LDLC = LDLC;
    }

    public ResutInfo getTCHDLC() {
        return TCHDLC;
    }

    public void setTCHDLC(ResutInfo TCHDLC) {
        this.TCHDLC = TCHDLC;
    }

    public ResutInfo getLDLCHDLC() {
        return LDLCHDLC;
    }

    public void setLDLCHDLC(ResutInfo LDLCHDLC) {
        this.LDLCHDLC = LDLCHDLC;
    }

    public ResutInfo getNONHDLC() {
        return NONHDLC;
    }

    public void setNONHDLC(ResutInfo NONHDLC) {
        this.NONHDLC = NONHDLC;
    }

    public ResutInfo getHbA1c() {
        return HbA1c;
    }

    public void setHbA1c(ResutInfo HbA1c) {
        this.HbA1c = HbA1c;
    }

    public ResutInfo getCrea() {
        return Crea;
    }

    public void setCrea(ResutInfo Crea) {
        this.Crea = Crea;
    }

    public ResutInfo getHGB() {
        return HGB;
    }

    public void setHGB(ResutInfo HGB) {
        this.HGB = HGB;
    }

    public ResutInfo getSPO2() {
        return SPO2;
    }

    public void setSPO2(ResutInfo SPO2) {
        this.SPO2 = SPO2;
    }

    public ResutInfo getP() {
        return P;
    }

    public void setP(ResutInfo P) {
        this.P = P;
    }

    public ResutInfo getT() {
        return T;
    }

    public void setT(ResutInfo T) {
        this.T = T;
    }

    public ResutInfo getBloodMeasureHigh() {
        return bloodMeasureHigh;
    }

    public void setBloodMeasureHigh(ResutInfo bloodMeasureHigh) {
        this.bloodMeasureHigh = bloodMeasureHigh;
    }

    public ResutInfo getBloodMeasureLow() {
        return bloodMeasureLow;
    }

    public void setBloodMeasureLow(ResutInfo bloodMeasureLow) {
        this.bloodMeasureLow = bloodMeasureLow;
    }

    public ResutInfo getWeight() {
        return weight;
    }

    public void setWeight(ResutInfo weight) {
        this.weight = weight;
    }

    public ResutInfo getWeightG() {
        return weightG;
    }

    public void setWeightG(ResutInfo weightG) {
        this.weightG = weightG;
    }

    public ResutInfo getHeight() {
        return height;
    }

    public void setHeight(ResutInfo height) {
        this.height = height;
    }

    public ResutInfo getResistance() {
        return resistance;
    }

    public void setResistance(ResutInfo resistance) {
        this.resistance = resistance;
    }

    public ResutInfo getBarometricPressure() {
        return barometricPressure;
    }

    public void setBarometricPressure(ResutInfo barometricPressure) {
        this.barometricPressure = barometricPressure;
    }

    public String getTestNutritionalTime() {
        return testNutritionalTime;
    }

    /**
     * Any string, including null or empty, is accepted as is.
     */
    public void setTestNutritionalTime(String testNutritionalTime) {
        this.testNutritionalTime = testNutritionalTime;
    }
}
