/*
 * Collects one reading per health category into a single serializable object made of fifteen
 * references, each pointing to a nested static bean of string fields. Every nested class only
 * stores values through getter and setter pairs, with no checks or conversions. Numbers, dates and
 * state codes therefore stay strings that callers must parse, and any field may be null. Getters
 * return the stored objects themselves, so changes made through them show up in this entity.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 每日记录: 各项健康数据的最新一条(/everyday 接口的 detail)
 */
public class EveryDayEntity implements Serializable {

    /**
     * Fixed at 1, so Java serialization matches old and new builds by field name: a renamed field
     * reads back as null, and a field with a changed type makes reading fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All fifteen references start null and stay null unless a setter or deserialization fills
     * them, so check each one before use.
     */
    private BloodPressBean bloodPress;
    private WeightBean weight;
    /**
     * The sport, sleep and pillow beans each carry a progress field, but nothing in this class
     * computes, caps or compares those values.
     */
    private SportBean sport;
    private BloodSugarBean bloodSugar;
    private SleepBean sleep;
    private HbA1cBean hbA1c;
    private BloodLipidBean bloodLipid;
    private BloodOxygenBean bloodOxygen;
    private UricAcidBean uricAcid;
    private WaistLineBean waistLine;
    private TemperatureBean temperature;
    private HeartRateBean heartRate;
    /**
     * Named ecgBean, unlike its neighbours, with accessors getEcgBean and setEcgBean; Java
     * serialization records the field under this name.
     */
    private EcgBean ecgBean;
    private PillowBean pillow;
    /**
     * Typed SleepkerBean, which has a different shape from the SleepBean held in sleep; the two
     * are stored and set independently.
     */
    private SleepkerBean sleepReport;

    /**
     * Returns the stored reference, not a copy, so setting a field on the result changes this
     * entity.
     */
    public BloodPressBean getBloodPress() {
        return bloodPress;
    }

    /**
     * Stores the given reference as is, null included, so later changes to the passed bean show
     * through here.
     */
    public void setBloodPress(BloodPressBean bloodPress) {
        this.bloodPress = bloodPress;
    }

    /**
     * Returns the WeightBean, whose own getWeight returns the value string, so the text is reached
     * as getWeight().getWeight(); the first call may return null.
     */
    public WeightBean getWeight() {
        return weight;
    }

    public void setWeight(WeightBean weight) {
        this.weight = weight;
    }

    public SportBean getSport() {
        return sport;
    }

    public void setSport(SportBean sport) {
        this.sport = sport;
    }

    public BloodSugarBean getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(BloodSugarBean bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    /**
     * getSleep and getSleepReport return different types with different fields, and nothing here
     * keeps them in step.
     */
    public SleepBean getSleep() {
        return sleep;
    }

    public void setSleep(SleepBean sleep) {
        this.sleep = sleep;
    }

    /**
     * Same two-step pattern as getWeight: getHbA1c().getHbA1c() gives the text value, and the
     * outer call may return null.
     */
    public HbA1cBean getHbA1c() {
        return hbA1c;
    }

    public void setHbA1c(HbA1cBean hbA1c) {
        this.hbA1c = hbA1c;
    }

    public BloodLipidBean getBloodLipid() {
        return bloodLipid;
    }

    public void setBloodLipid(BloodLipidBean bloodLipid) {
        this.bloodLipid = bloodLipid;
    }

    public BloodOxygenBean getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(BloodOxygenBean bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public UricAcidBean getUricAcid() {
        return uricAcid;
    }

    public void setUricAcid(UricAcidBean uricAcid) {
        this.uricAcid = uricAcid;
    }

    public WaistLineBean getWaistLine() {
        return waistLine;
    }

    public void setWaistLine(WaistLineBean waistLine) {
        this.waistLine = waistLine;
    }

    /**
     * getTemperature().getTemperature() reaches the text value; guard the first call, since this
     * reference may be null.
     */
    public TemperatureBean getTemperature() {
        return temperature;
    }

    public void setTemperature(TemperatureBean temperature) {
        this.temperature = temperature;
    }

    public HeartRateBean getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(HeartRateBean heartRate) {
        this.heartRate = heartRate;
    }

    public EcgBean getEcgBean() {
        return ecgBean;
    }

    public void setEcgBean(EcgBean ecgBean) {
        this.ecgBean = ecgBean;
    }

    public PillowBean getPillow() {
        return pillow;
    }

    public void setPillow(PillowBean pillow) {
        this.pillow = pillow;
    }

    public SleepkerBean getSleepReport() {
        return sleepReport;
    }

    /**
     * Accepts only a SleepkerBean, so the compiler rejects passing the SleepBean used by setSleep.
     */
    public void setSleepReport(SleepkerBean sleepReport) {
        this.sleepReport = sleepReport;
    }

    /**
     * Holds high and low pressure, pulse, type, description and record date as text; nothing
     * checks that the values are numeric or that highPress exceeds lowPress.
     */
    public static class BloodPressBean implements Serializable {

        /**
         * Each nested bean declares its own serialVersionUID and implements Serializable, which
         * the outer entity needs, because serializing it also writes every non-null nested bean.
         */
        private static final long serialVersionUID = 1L;

        /**
         * type is a string, so compare it with equals; the string "1" here is not the int 1.
         */
        private String type;
        private String description;
        private String highPress;
        private String lowPress;
        private String pulse;
        /**
         * recordDate keeps the text as received, with no format enforced, so parse it using the
         * format its producer used.
         */
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getHighPress() {
            return highPress;
        }

        public void setHighPress(String highPress) {
            this.highPress = highPress;
        }

        public String getLowPress() {
            return lowPress;
        }

        public void setLowPress(String lowPress) {
            this.lowPress = lowPress;
        }

        public String getPulse() {
            return pulse;
        }

        public void setPulse(String pulse) {
            this.pulse = pulse;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * Body composition reading with thirty-six string fields; fourteen of the values, such as bmi,
     * have a companion field with the State suffix, such as bmiState.
     */
    public static class WeightBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        /**
         * weight, bodily, fatControl, grade and muscularControl have no State companion, so code
         * that walks value and state pairs must skip them.
         */
        private String weight;
        private String bmi;
        /**
         * Set separately from bmi: setBmi leaves bmiState unchanged, so a caller that updates one
         * must also update the other to keep them consistent.
         */
        private String bmiState;
        private String bf;
        private String bfState;
        private String bmr;
        private String bmrState;
        private String bodily;
        /**
         * bodyAge is text like every other value here, so comparing it with an age needs parsing;
         * a null bodyAgeState does not mean bodyAge is null.
         */
        private String bodyAge;
        private String bodyAgeState;
        private String bone;
        private String boneState;
        private String fatControl;
        private String fatMass;
        private String fatMassState;
        private String ffm;
        private String ffmState;
        private String grade;
        private String infat;
        private String infatState;
        private String muscle;
        private String muscleState;
        private String muscleMass;
        private String muscleMassState;
        private String muscularControl;
        private String protein;
        private String proteinState;
        private String sfat;
        private String sfatState;
        private String skeletalMuscle;
        private String skeletalMuscleState;
        private String water;
        private String waterState;
        /**
         * One recordDate covers the whole bean; the value and State pairs have no dates of their
         * own.
         */
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Returns the weight text exactly as stored; it may be null or not a number, so guard any
         * parsing.
         */
        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getBmi() {
            return bmi;
        }

        public void setBmi(String bmi) {
            this.bmi = bmi;
        }

        public String getBmiState() {
            return bmiState;
        }

        public void setBmiState(String bmiState) {
            this.bmiState = bmiState;
        }

        public String getBf() {
            return bf;
        }

        public void setBf(String bf) {
            this.bf = bf;
        }

        public String getBfState() {
            return bfState;
        }

        public void setBfState(String bfState) {
            this.bfState = bfState;
        }

        public String getBmr() {
            return bmr;
        }

        public void setBmr(String bmr) {
            this.bmr = bmr;
        }

        public String getBmrState() {
            return bmrState;
        }

        public void setBmrState(String bmrState) {
            this.bmrState = bmrState;
        }

        public String getBodily() {
            return bodily;
        }

        public void setBodily(String bodily) {
            this.bodily = bodily;
        }

        public String getBodyAge() {
            return bodyAge;
        }

        public void setBodyAge(String bodyAge) {
            this.bodyAge = bodyAge;
        }

        public String getBodyAgeState() {
            return bodyAgeState;
        }

        public void setBodyAgeState(String bodyAgeState) {
            this.bodyAgeState = bodyAgeState;
        }

        public String getBone() {
            return bone;
        }

        public void setBone(String bone) {
            this.bone = bone;
        }

        public String getBoneState() {
            return boneState;
        }

        public void setBoneState(String boneState) {
            this.boneState = boneState;
        }

        public String getFatControl() {
            return fatControl;
        }

        public void setFatControl(String fatControl) {
            this.fatControl = fatControl;
        }

        public String getFatMass() {
            return fatMass;
        }

        public void setFatMass(String fatMass) {
            this.fatMass = fatMass;
        }

        public String getFatMassState() {
            return fatMassState;
        }

        public void setFatMassState(String fatMassState) {
            this.fatMassState = fatMassState;
        }

        public String getFfm() {
            return ffm;
        }

        public void setFfm(String ffm) {
            this.ffm = ffm;
        }

        public String getFfmState() {
            return ffmState;
        }

        public void setFfmState(String ffmState) {
            this.ffmState = ffmState;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getInfat() {
            return infat;
        }

        public void setInfat(String infat) {
            this.infat = infat;
        }

        public String getInfatState() {
            return infatState;
        }

        public void setInfatState(String infatState) {
            this.infatState = infatState;
        }

        public String getMuscle() {
            return muscle;
        }

        public void setMuscle(String muscle) {
            this.muscle = muscle;
        }

        public String getMuscleState() {
            return muscleState;
        }

        public void setMuscleState(String muscleState) {
            this.muscleState = muscleState;
        }

        public String getMuscleMass() {
            return muscleMass;
        }

        public void setMuscleMass(String muscleMass) {
            this.muscleMass = muscleMass;
        }

        public String getMuscleMassState() {
            return muscleMassState;
        }

        public void setMuscleMassState(String muscleMassState) {
            this.muscleMassState = muscleMassState;
        }

        public String getMuscularControl() {
            return muscularControl;
        }

        public void setMuscularControl(String muscularControl) {
            this.muscularControl = muscularControl;
        }

        public String getProtein() {
            return protein;
        }

        public void setProtein(String protein) {
            this.protein = protein;
        }

        public String getProteinState() {
            return proteinState;
        }

        public void setProteinState(String proteinState) {
            this.proteinState = proteinState;
        }

        public String getSfat() {
            return sfat;
        }

        public void setSfat(String sfat) {
            this.sfat = sfat;
        }

        public String getSfatState() {
            return sfatState;
        }

        public void setSfatState(String sfatState) {
            this.sfatState = sfatState;
        }

        public String getSkeletalMuscle() {
            return skeletalMuscle;
        }

        public void setSkeletalMuscle(String skeletalMuscle) {
            this.skeletalMuscle = skeletalMuscle;
        }

        public String getSkeletalMuscleState() {
            return skeletalMuscleState;
        }

        public void setSkeletalMuscleState(String skeletalMuscleState) {
            this.skeletalMuscleState = skeletalMuscleState;
        }

        public String getWater() {
            return water;
        }

        public void setWater(String water) {
            this.water = water;
        }

        public String getWaterState() {
            return waterState;
        }

        public void setWaterState(String waterState) {
            this.waterState = waterState;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * Activity summary holding goal, steps, distance, active calories, points and progress, all as
     * text; unlike most beans here, it has no description field.
     */
    public static class SportBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String point;
        /**
         * progress is stored as given, not computed from runSteps and runGoal, so the two need not
         * agree.
         */
        private String progress;
        private String recordDate;
        private String runGoal;
        private String runSteps;
        private String runDistance;
        /**
         * runDistance and activeCalories carry no unit in this class, so whoever displays them
         * decides the unit.
         */
        private String activeCalories;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public String getRunGoal() {
            return runGoal;
        }

        public void setRunGoal(String runGoal) {
            this.runGoal = runGoal;
        }

        public String getRunSteps() {
            return runSteps;
        }

        public void setRunSteps(String runSteps) {
            this.runSteps = runSteps;
        }

        public String getRunDistance() {
            return runDistance;
        }

        public void setRunDistance(String runDistance) {
            this.runDistance = runDistance;
        }

        public String getActiveCalories() {
            return activeCalories;
        }

        public void setActiveCalories(String activeCalories) {
            this.activeCalories = activeCalories;
        }
    }

    /**
     * Holds bloodSugar and emptyBloodSugar side by side; each has its own setter, so either can be
     * null while the other is set.
     */
    public static class BloodSugarBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        private String bloodSugar;
        private String emptyBloodSugar;
        private String recordDate;

        /**
         * Returns the raw type string; the bean has one type field for both sugar values.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBloodSugar() {
            return bloodSugar;
        }

        public void setBloodSugar(String bloodSugar) {
            this.bloodSugar = bloodSugar;
        }

        public String getEmptyBloodSugar() {
            return emptyBloodSugar;
        }

        public void setEmptyBloodSugar(String emptyBloodSugar) {
            this.emptyBloodSugar = emptyBloodSugar;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * Sleep summary holding goal, total, deep, light and dream durations plus asleep and awake
     * times, all as strings with no unit stated here.
     */
    public static class SleepBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String point;
        private String progress;
        private String recordDate;
        private String sleepGoal;
        private String sleepTime;
        private String deepSleep;
        private String lightSleep;
        private String dreamTime;
        /**
         * asleepTime and awakeTime are separate strings with no link to sleepTime, so any length
         * derived from them is the caller's work.
         */
        private String asleepTime;
        private String awakeTime;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public String getSleepGoal() {
            return sleepGoal;
        }

        public void setSleepGoal(String sleepGoal) {
            this.sleepGoal = sleepGoal;
        }

        public String getSleepTime() {
            return sleepTime;
        }

        public void setSleepTime(String sleepTime) {
            this.sleepTime = sleepTime;
        }

        public String getDeepSleep() {
            return deepSleep;
        }

        public void setDeepSleep(String deepSleep) {
            this.deepSleep = deepSleep;
        }

        public String getLightSleep() {
            return lightSleep;
        }

        public void setLightSleep(String lightSleep) {
            this.lightSleep = lightSleep;
        }

        public String getDreamTime() {
            return dreamTime;
        }

        public void setDreamTime(String dreamTime) {
            this.dreamTime = dreamTime;
        }

        public String getAsleepTime() {
            return asleepTime;
        }

        public void setAsleepTime(String asleepTime) {
            this.asleepTime = asleepTime;
        }

        public String getAwakeTime() {
            return awakeTime;
        }

        public void setAwakeTime(String awakeTime) {
            this.awakeTime = awakeTime;
        }
    }

    /**
     * One hbA1c value together with type, description and record date.
     */
    public static class HbA1cBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        /**
         * A String here, while the outer field of the same name holds this bean; the names match
         * but the types differ.
         */
        private String hbA1c;
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getHbA1c() {
            return hbA1c;
        }

        public void setHbA1c(String hbA1c) {
            this.hbA1c = hbA1c;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * Four lipid values, tc, tg, hdl and ldl, each with a Type companion instead of the State
     * suffix that WeightBean uses; this bean has no description field.
     */
    public static class BloodLipidBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The bean-wide type is separate from the four per-value Type fields, and setting one
         * never changes the others.
         */
        private String type;
        private String tc;
        private String tcType;
        private String tg;
        private String tgType;
        private String hdl;
        private String hdlType;
        private String ldl;
        private String ldlType;
        /**
         * One recordDate covers all four lipid values.
         */
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTc() {
            return tc;
        }

        public void setTc(String tc) {
            this.tc = tc;
        }

        public String getTcType() {
            return tcType;
        }

        public void setTcType(String tcType) {
            this.tcType = tcType;
        }

        public String getTg() {
            return tg;
        }

        public void setTg(String tg) {
            this.tg = tg;
        }

        public String getTgType() {
            return tgType;
        }

        public void setTgType(String tgType) {
            this.tgType = tgType;
        }

        public String getHdl() {
            return hdl;
        }

        public void setHdl(String hdl) {
            this.hdl = hdl;
        }

        public String getHdlType() {
            return hdlType;
        }

        public void setHdlType(String hdlType) {
            this.hdlType = hdlType;
        }

        public String getLdl() {
            return ldl;
        }

        public void setLdl(String ldl) {
            this.ldl = ldl;
        }

        public String getLdlType() {
            return ldlType;
        }

        public void setLdlType(String ldlType) {
            this.ldlType = ldlType;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * spo2, pi and pr are kept as text alongside type, description and record date; nothing here
     * checks their ranges.
     */
    public static class BloodOxygenBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        private String spo2;
        private String pi;
        /**
         * pr here and heartRate in HeartRateBean are separate fields, and nothing links them.
         */
        private String pr;
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSpo2() {
            return spo2;
        }

        public void setSpo2(String spo2) {
            this.spo2 = spo2;
        }

        public String getPi() {
            return pi;
        }

        public void setPi(String pi) {
            this.pi = pi;
        }

        public String getPr() {
            return pr;
        }

        public void setPr(String pr) {
            this.pr = pr;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * Uric acid value with a normalRange string; no comparison between the two happens here, so a
     * caller must parse both to judge the value.
     */
    public static class UricAcidBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        private String uricAcid;
        /**
         * normalRange has no fixed format in this class; WaistLineBean and TemperatureBean carry a
         * String field of the same name.
         */
        private String normalRange;
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUricAcid() {
            return uricAcid;
        }

        public void setUricAcid(String uricAcid) {
            this.uricAcid = uricAcid;
        }

        public String getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(String normalRange) {
            this.normalRange = normalRange;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * The value field is waistline with a lowercase l, so its accessors are getWaistline and
     * setWaistline, while the outer entity uses getWaistLine for this bean.
     */
    public static class WaistLineBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        private String waistline;
        private String normalRange;
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getWaistline() {
            return waistline;
        }

        public void setWaistline(String waistline) {
            this.waistline = waistline;
        }

        public String getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(String normalRange) {
            this.normalRange = normalRange;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * Same fields as UricAcidBean, with temperature as the value: type, description, value,
     * normalRange and recordDate.
     */
    public static class TemperatureBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        private String temperature;
        private String normalRange;
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(String normalRange) {
            this.normalRange = normalRange;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * heartRate here is independent of EcgBean's heartRate, so the entity can hold different
     * values in the two.
     */
    public static class HeartRateBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        private String heartRate;
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(String heartRate) {
            this.heartRate = heartRate;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * Heart rate and result text stored with type, description and record date.
     */
    public static class EcgBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        private String heartRate;
        /**
         * result is free text; nothing here maps it to a code or a fixed set.
         */
        private String result;
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(String heartRate) {
            this.heartRate = heartRate;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * Holds progress, sleep time and ratio, plus snoreCount, snoreRate and stopSnoreCount, all as
     * text alongside type, description and record date.
     */
    public static class PillowBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String description;
        private String progress;
        /**
         * Separate from SleepBean's sleepTime, so the entity can hold both with different values.
         */
        private String sleepTime;
        private String sleepRatio;
        /**
         * snoreCount and stopSnoreCount are separate strings, and no relation between them is
         * enforced.
         */
        private String snoreCount;
        private String snoreRate;
        private String stopSnoreCount;
        private String recordDate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getSleepTime() {
            return sleepTime;
        }

        public void setSleepTime(String sleepTime) {
            this.sleepTime = sleepTime;
        }

        public String getSleepRatio() {
            return sleepRatio;
        }

        public void setSleepRatio(String sleepRatio) {
            this.sleepRatio = sleepRatio;
        }

        public String getSnoreCount() {
            return snoreCount;
        }

        public void setSnoreCount(String snoreCount) {
            this.snoreCount = snoreCount;
        }

        public String getSnoreRate() {
            return snoreRate;
        }

        public void setSnoreRate(String snoreRate) {
            this.snoreRate = snoreRate;
        }

        public String getStopSnoreCount() {
            return stopSnoreCount;
        }

        public void setStopSnoreCount(String stopSnoreCount) {
            this.stopSnoreCount = stopSnoreCount;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }
    }

    /**
     * The only nested bean without type or recordDate; it holds a device name, sleep length,
     * quality and a quality value, and wake and leave counts.
     */
    public static class SleepkerBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The only device field among the nested beans; none of the others record a device.
         */
        private String deviceName;
        private String sleepLongTime;
        private String sleepQuality;
        /**
         * Kept apart from sleepQuality; its accessors use the same spelling, getSleepQualityVaue
         * and setSleepQualityVaue, so callers must match it exactly.
         */
        private String sleepQualityVaue;
        private String wakeCount;
        private String leaveCount;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getSleepLongTime() {
            return sleepLongTime;
        }

        public void setSleepLongTime(String sleepLongTime) {
            this.sleepLongTime = sleepLongTime;
        }

        public String getSleepQuality() {
            return sleepQuality;
        }

        public void setSleepQuality(String sleepQuality) {
            this.sleepQuality = sleepQuality;
        }

        public String getSleepQualityVaue() {
            return sleepQualityVaue;
        }

        public void setSleepQualityVaue(String sleepQualityVaue) {
            this.sleepQualityVaue = sleepQualityVaue;
        }

        public String getWakeCount() {
            return wakeCount;
        }

        public void setWakeCount(String wakeCount) {
            this.wakeCount = wakeCount;
        }

        public String getLeaveCount() {
            return leaveCount;
        }

        /**
         * Like every setter in this entity, it stores the value without checks, so a negative or
         * non-numeric count is kept as given.
         */
        public void setLeaveCount(String leaveCount) {
            this.leaveCount = leaveCount;
        }
    }
}
