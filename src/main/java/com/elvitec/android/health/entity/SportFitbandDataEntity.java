/*
 * Groups five lists of band readings into one serializable container: PulseEntity heart rate for
 * the full day, PulseSleepEntity heart rate, SportEntity samples, SleepEntity records and
 * EveryDayEntity.BloodOxygenBean entries. Each list is held by reference with no copying, and any
 * list that was never set reads as null.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 手环计步实体类
 */
public class SportFitbandDataEntity implements Serializable {
    /**
     * Serializing this object also serializes the lists and every element in them, so each element
     * type must be Serializable or writing fails with NotSerializableException.
     */
    private static final long serialVersionUID = -507458094905653650L;
    private List<PulseEntity> fullDayHeartRateData;
    private List<PulseSleepEntity> heartRateData;
    private List<SportEntity> sport;
    private List<SleepEntity> sleep;
    private List<EveryDayEntity.BloodOxygenBean> bloodOxygen;

    public List<PulseEntity> getFullDayHeartRateData() {
        return this.fullDayHeartRateData;
    }

    public List<PulseSleepEntity> getHeartRateData() {
        return this.heartRateData;
    }

    public List<SportEntity> getSport() {
        return this.sport;
    }

    public List<SleepEntity> getSleep() {
        return this.sleep;
    }

    public List<EveryDayEntity.BloodOxygenBean> getBloodOxygen() {
        return this.bloodOxygen;
    }

    public void setFullDayHeartRateData(List<PulseEntity> fullDayHeartRateData) {
        this.fullDayHeartRateData = fullDayHeartRateData;
    }

    public void setHeartRateData(List<PulseSleepEntity> heartRateData) {
        this.heartRateData = heartRateData;
    }

    public void setSport(List<SportEntity> sport) {
        this.sport = sport;
    }

    public void setSleep(List<SleepEntity> sleep) {
        this.sleep = sleep;
    }

    public void setBloodOxygen(List<EveryDayEntity.BloodOxygenBean> bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }
}
