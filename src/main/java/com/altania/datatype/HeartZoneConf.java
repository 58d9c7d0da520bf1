/*
 * Mutable holder for heart-rate zone settings: a chain of thresholds, a resting heart rate, an int
 * classification code and two warning limits, each with its own enable flag. Every field is public
 * and also has a plain accessor, and no accessor checks ranges or order between thresholds. A new
 * instance starts with every int at 0 and both flags false, so a caller that sets only some fields
 * sends zeros for the rest.
 */
package com.altania.datatype;

/**
 * 心率区间配置
 */
public class HeartZoneConf {
    /**
     * No ordering is enforced between these thresholds; for example, fatBurnThreshold = 200 with
     * maxThreshold = 150 is stored as given.
     */
    public int aerobicAdvanceThreshold;
    public int aerobicBaseThreshold;
    public int aerobicThreshold;
    public int anaerobicAdvanceThreshold;
    public int anaerobicBaseThreshold;
    public int anaerobicThreshold;
    /**
     * An int code whose values are not defined in this class; any int is accepted.
     */
    public int classifyMethod;
    public int fatBurnThreshold;
    public int fitnessThreshold;
    /**
     * The field starts with lowercase h, but bean introspection of getHRRMaxThreshold yields the
     * property name HRRMaxThreshold; field-based and accessor-based mappings therefore see
     * different names.
     */
    public int hRRMaxThreshold;
    public int lacticAcidThreshold;
    public int maxThreshold;
    public int restHeartRate;
    public int warmUpThreshold;
    /**
     * Paired with warningEnble; the limit is stored whatever the flag's state, and setting one
     * never changes the other.
     */
    public int warningLimitHR;
    /**
     * Paired with warningEnbleHRR in the same way that warningLimitHR is paired with warningEnble.
     */
    public int warningLimitHRHRR;
    /**
     * The spelling is part of the field name and of the isWarningEnble accessor, so any mapping by
     * name depends on it as written.
     */
    public boolean warningEnble;
    public boolean warningEnbleHRR;

    public int getAerobicAdvanceThreshold() {
        return aerobicAdvanceThreshold;
    }

    public void setAerobicAdvanceThreshold(int aerobicAdvanceThreshold) {
        this.aerobicAdvanceThreshold = aerobicAdvanceThreshold;
    }

    public int getAerobicBaseThreshold() {
        return aerobicBaseThreshold;
    }

    public void setAerobicBaseThreshold(int aerobicBaseThreshold) {
        this.aerobicBaseThreshold = aerobicBaseThreshold;
    }

    public int getAerobicThreshold() {
        return aerobicThreshold;
    }

    public void setAerobicThreshold(int aerobicThreshold) {
        this.aerobicThreshold = aerobicThreshold;
    }

    public int getAnaerobicAdvanceThreshold() {
        return anaerobicAdvanceThreshold;
    }

    public void setAnaerobicAdvanceThreshold(int anaerobicAdvanceThreshold) {
        this.anaerobicAdvanceThreshold = anaerobicAdvanceThreshold;
    }

    public int getAnaerobicBaseThreshold() {
        return anaerobicBaseThreshold;
    }

    public void setAnaerobicBaseThreshold(int anaerobicBaseThreshold) {
        this.anaerobicBaseThreshold = anaerobicBaseThreshold;
    }

    public int getAnaerobicThreshold() {
        return anaerobicThreshold;
    }

    public void setAnaerobicThreshold(int anaerobicThreshold) {
        this.anaerobicThreshold = anaerobicThreshold;
    }

    public int getClassifyMethod() {
        return classifyMethod;
    }

    public void setClassifyMethod(int classifyMethod) {
        this.classifyMethod = classifyMethod;
    }

    public int getFatBurnThreshold() {
        return fatBurnThreshold;
    }

    public void setFatBurnThreshold(int fatBurnThreshold) {
        this.fatBurnThreshold = fatBurnThreshold;
    }

    public int getFitnessThreshold() {
        return fitnessThreshold;
    }

    public void setFitnessThreshold(int fitnessThreshold) {
        this.fitnessThreshold = fitnessThreshold;
    }

    /**
     * Returns the lowercase-h field; the getter and the field differ in the case of their first
     * letter.
     */
    public int getHRRMaxThreshold() {
        return hRRMaxThreshold;
    }

    public void setHRRMaxThreshold(int hRRMaxThreshold) {
        this.hRRMaxThreshold = hRRMaxThreshold;
    }

    public int getLacticAcidThreshold() {
        return lacticAcidThreshold;
    }

    public void setLacticAcidThreshold(int lacticAcidThreshold) {
        this.lacticAcidThreshold = lacticAcidThreshold;
    }

    public int getMaxThreshold() {
        return maxThreshold;
    }

    public void setMaxThreshold(int maxThreshold) {
        this.maxThreshold = maxThreshold;
    }

    public int getRestHeartRate() {
        return restHeartRate;
    }

    public void setRestHeartRate(int restHeartRate) {
        this.restHeartRate = restHeartRate;
    }

    public int getWarmUpThreshold() {
        return warmUpThreshold;
    }

    public void setWarmUpThreshold(int warmUpThreshold) {
        this.warmUpThreshold = warmUpThreshold;
    }

    public int getWarningLimitHR() {
        return warningLimitHR;
    }

    public void setWarningLimitHR(int warningLimitHR) {
        this.warningLimitHR = warningLimitHR;
    }

    public int getWarningLimitHRHRR() {
        return warningLimitHRHRR;
    }

    public void setWarningLimitHRHRR(int warningLimitHRHRR) {
        this.warningLimitHRHRR = warningLimitHRHRR;
    }

    public boolean isWarningEnble() {
        return warningEnble;
    }

    public void setWarningEnble(boolean warningEnble) {
        this.warningEnble = warningEnble;
    }

    public boolean isWarningEnbleHRR() {
        return warningEnbleHRR;
    }

    public void setWarningEnbleHRR(boolean warningEnbleHRR) {
        this.warningEnbleHRR = warningEnbleHRR;
    }
}
