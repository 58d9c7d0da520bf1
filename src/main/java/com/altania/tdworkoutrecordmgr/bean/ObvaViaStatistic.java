/*
 * Holds the summary values of one workout record as plain mutable state: sixty-eight public
 * fields, each with one getter that returns it and one setter that assigns it, with no checks,
 * conversions or derived values. Because the fields are public, reading or writing them directly
 * has the same effect as going through the accessors. A new instance holds 0 in every number and
 * null in the exercise id and the triathlon list, so any value never set reads as zero or null.
 * Triathlon legs are kept as TriathlonStruct objects in one list field.
 */
package com.altania.tdworkoutrecordmgr.bean;

/**
 * Statistics of one workout record read from the device (times in seconds, distances in meters).
 */
public class ObvaViaStatistic {
    /**
     * Fields are sorted by name, and the getter and setter pairs below follow the same order. Each
     * field has the type its setter takes, so a caller holding a long for an int field has to cast
     * it, and the cast keeps only the low 32 bits.
     */
    public int accumulativeDropHeight;
    public int algType;
    /**
     * Five pace-zone groups (anaerobic, lacticAcid, marathon, maxOxygen, romped) each pair an int
     * zone value with a long time field. Only the maxOxygen group also has a max value.
     */
    public int anaerobicPaceZoneMinValue;
    public long anaerobicTime;
    /**
     * Kept apart from workoutEtrainingEffect; neither value is computed from the other, and each
     * is set on its own.
     */
    public int anaerobicTrainingEffect;
    public int exerciseLevel;
    /**
     * The six golf values are all int and are set one by one. Nothing here fills them from other
     * fields or by workout type, so they stay 0 on any record where no caller sets them.
     */
    public int golfBackSwingTime;
    public int golfDownSwingTime;
    public int golfMaxSwingSpeed;
    public int golfSwingCount;
    public int golfSwingSpeed;
    public int golfSwingTempo;
    /**
     * This is an int, while marathonTime is a long and totalMarathonTime is an int again.
     * setHalfMarathonTime takes an int, so a long source value must be cast, which keeps its low
     * 32 bits.
     */
    public int halfMarathonTime;
    /**
     * Highest and lowest altitude are signed ints, so negative values fit. Nothing checks that the
     * highest is at least the lowest; each setter stores its own value alone.
     */
    public int highestAltitude;
    /**
     * As with altitude, the highest and lowest blood oxygen values are independent fields with no
     * range or order check.
     */
    public int highestBloodOxygen;
    public int lacticAcidPaceZoneMinValue;
    public long lacticAcidTime;
    /**
     * A long, unlike the int counters around it, so values above 2,147,483,647 fit.
     */
    public long longestStreak;
    public int lowestAltitude;
    public int lowestBloodOxygen;
    public int marathonPaceZoneMinValue;
    public long marathonTime;
    /**
     * The max and min bounds of the maxOxygen zone are separate fields. If a caller passes them
     * swapped, they are stored swapped.
     */
    public int maxOxygenPaceZoneMaxValue;
    public int maxOxygenPaceZoneMinValue;
    public long maxOxygenTime;
    /**
     * The obvaVia fields that follow mix types: calorie, distance, id, speed and status are int,
     * while end time, start time, step and total time are long.
     */
    public int obvaViaCalorie;
    public int obvaViaDistance;
    /**
     * Start, end and total time are each set separately. obvaViaTotalTime is not computed from the
     * other two, so changing one leaves the others as they were.
     */
    public long obvaViaEndTime;
    /**
     * ObvaViaStruct and WorkRecordIndexPaceMapList have a field of the same name; nothing in these
     * beans ties the copies together.
     */
    public int obvaViaId;
    public int obvaViaSpeed;
    public long obvaViaStartTime;
    public int obvaViaStatus;
    public long obvaViaStep;
    public long obvaViaTotalTime;
    public int recordFlag;
    public int rompedPaceZoneMinValue;
    public long rompedTime;
    /**
     * The slope is kept both in degrees and in percent, in two fields where neither is derived
     * from the other.
     */
    public int skiMaxSlopeDegree;
    public int skiMaxSlopePercent;
    /**
     * The ski distance is an int while the ski time beside it is a long.
     */
    public int skiTotalDistance;
    public long skiTotalTime;
    public int swimAvgSwolf;
    public int swimPoolLength;
    public int swimPullRate;
    public int swimPullTimes;
    public int swimTripTimes;
    public int swimType;
    /**
     * The km and mile swolf bases are two independent ints; no conversion between them happens
     * here.
     */
    public int swolfBaseKm;
    public int swolfBaseMile;
    public int targetPercent;
    /**
     * A signed int, so negative values are held as given.
     */
    public int temperature;
    public int totalMarathonTime;
    /**
     * Null on a new instance and never created here, so readers must handle null as well as an
     * empty list.
     */
    public java.util.ArrayList<TriathlonStruct> triathlonStructList;
    public long tripped;
    public int weather;
    /**
     * A long, while accumulativeDropHeight is an int; the two are not related by any code here.
     */
    public long workoutClimb;
    public long workoutDateInfo;
    public int workoutEpoc;
    public int workoutEtrainingEffect;
    public long workoutExerciseDuration;
    /**
     * The only String field; null until set, and an empty string is stored as given.
     */
    public String workoutExerciseId;
    public int workoutHeartRateType;
    /**
     * The HrABSpeak max and min are separate ints with no order check between them.
     */
    public int workoutHrABSpeakMax;
    public int workoutHrABSpeakMin;
    public int workoutLoadPeak;
    public int workoutMaxMET;
    public int workoutRecoveryTime;
    public int workoutType;

    /**
     * Like every numeric getter here, this returns 0 until a setter or a direct field write
     * assigns a value.
     */
    public int getAccumulativeDropHeight() {
        return accumulativeDropHeight;
    }

    public void setAccumulativeDropHeight(int accumulativeDropHeight) {
        this.accumulativeDropHeight = accumulativeDropHeight;
    }

    public int getAlgType() {
        return algType;
    }

    public void setAlgType(int algType) {
        this.algType = algType;
    }

    public int getAnaerobicPaceZoneMinValue() {
        return anaerobicPaceZoneMinValue;
    }

    public void setAnaerobicPaceZoneMinValue(int anaerobicPaceZoneMinValue) {
        this.anaerobicPaceZoneMinValue = anaerobicPaceZoneMinValue;
    }

    public long getAnaerobicTime() {
        return anaerobicTime;
    }

    public void setAnaerobicTime(long anaerobicTime) {
        this.anaerobicTime = anaerobicTime;
    }

    public int getAnaerobicTrainingEffect() {
        return anaerobicTrainingEffect;
    }

    public void setAnaerobicTrainingEffect(int anaerobicTrainingEffect) {
        this.anaerobicTrainingEffect = anaerobicTrainingEffect;
    }

    public int getExerciseLevel() {
        return exerciseLevel;
    }

    public void setExerciseLevel(int exerciseLevel) {
        this.exerciseLevel = exerciseLevel;
    }

    public int getGolfBackSwingTime() {
        return golfBackSwingTime;
    }

    public void setGolfBackSwingTime(int golfBackSwingTime) {
        this.golfBackSwingTime = golfBackSwingTime;
    }

    public int getGolfDownSwingTime() {
        return golfDownSwingTime;
    }

    public void setGolfDownSwingTime(int golfDownSwingTime) {
        this.golfDownSwingTime = golfDownSwingTime;
    }

    public int getGolfMaxSwingSpeed() {
        return golfMaxSwingSpeed;
    }

    public void setGolfMaxSwingSpeed(int golfMaxSwingSpeed) {
        this.golfMaxSwingSpeed = golfMaxSwingSpeed;
    }

    public int getGolfSwingCount() {
        return golfSwingCount;
    }

    public void setGolfSwingCount(int golfSwingCount) {
        this.golfSwingCount = golfSwingCount;
    }

    public int getGolfSwingSpeed() {
        return golfSwingSpeed;
    }

    public void setGolfSwingSpeed(int golfSwingSpeed) {
        this.golfSwingSpeed = golfSwingSpeed;
    }

    public int getGolfSwingTempo() {
        return golfSwingTempo;
    }

    public void setGolfSwingTempo(int golfSwingTempo) {
        this.golfSwingTempo = golfSwingTempo;
    }

    public int getHalfMarathonTime() {
        return halfMarathonTime;
    }

    public void setHalfMarathonTime(int halfMarathonTime) {
        this.halfMarathonTime = halfMarathonTime;
    }

    public int getHighestAltitude() {
        return highestAltitude;
    }

    public void setHighestAltitude(int highestAltitude) {
        this.highestAltitude = highestAltitude;
    }

    public int getHighestBloodOxygen() {
        return highestBloodOxygen;
    }

    public void setHighestBloodOxygen(int highestBloodOxygen) {
        this.highestBloodOxygen = highestBloodOxygen;
    }

    public int getLacticAcidPaceZoneMinValue() {
        return lacticAcidPaceZoneMinValue;
    }

    public void setLacticAcidPaceZoneMinValue(int lacticAcidPaceZoneMinValue) {
        this.lacticAcidPaceZoneMinValue = lacticAcidPaceZoneMinValue;
    }

    public long getLacticAcidTime() {
        return lacticAcidTime;
    }

    public void setLacticAcidTime(long lacticAcidTime) {
        this.lacticAcidTime = lacticAcidTime;
    }

    public long getLongestStreak() {
        return longestStreak;
    }

    public void setLongestStreak(long longestStreak) {
        this.longestStreak = longestStreak;
    }

    public int getLowestAltitude() {
        return lowestAltitude;
    }

    public void setLowestAltitude(int lowestAltitude) {
        this.lowestAltitude = lowestAltitude;
    }

    public int getLowestBloodOxygen() {
        return lowestBloodOxygen;
    }

    public void setLowestBloodOxygen(int lowestBloodOxygen) {
        this.lowestBloodOxygen = lowestBloodOxygen;
    }

    public int getMarathonPaceZoneMinValue() {
        return marathonPaceZoneMinValue;
    }

    public void setMarathonPaceZoneMinValue(int marathonPaceZoneMinValue) {
        this.marathonPaceZoneMinValue = marathonPaceZoneMinValue;
    }

    public long getMarathonTime() {
        return marathonTime;
    }

    public void setMarathonTime(long marathonTime) {
        this.marathonTime = marathonTime;
    }

    public int getMaxOxygenPaceZoneMaxValue() {
        return maxOxygenPaceZoneMaxValue;
    }

    public void setMaxOxygenPaceZoneMaxValue(int maxOxygenPaceZoneMaxValue) {
        this.maxOxygenPaceZoneMaxValue = maxOxygenPaceZoneMaxValue;
    }

    public int getMaxOxygenPaceZoneMinValue() {
        return maxOxygenPaceZoneMinValue;
    }

    public void setMaxOxygenPaceZoneMinValue(int maxOxygenPaceZoneMinValue) {
        this.maxOxygenPaceZoneMinValue = maxOxygenPaceZoneMinValue;
    }

    public long getMaxOxygenTime() {
        return maxOxygenTime;
    }

    public void setMaxOxygenTime(long maxOxygenTime) {
        this.maxOxygenTime = maxOxygenTime;
    }

    public int getObvaViaCalorie() {
        return obvaViaCalorie;
    }

    public void setObvaViaCalorie(int obvaViaCalorie) {
        this.obvaViaCalorie = obvaViaCalorie;
    }

    public int getObvaViaDistance() {
        return obvaViaDistance;
    }

    public void setObvaViaDistance(int obvaViaDistance) {
        this.obvaViaDistance = obvaViaDistance;
    }

    public long getObvaViaEndTime() {
        return obvaViaEndTime;
    }

    public void setObvaViaEndTime(long obvaViaEndTime) {
        this.obvaViaEndTime = obvaViaEndTime;
    }

    public int getObvaViaId() {
        return obvaViaId;
    }

    public void setObvaViaId(int obvaViaId) {
        this.obvaViaId = obvaViaId;
    }

    public int getObvaViaSpeed() {
        return obvaViaSpeed;
    }

    public void setObvaViaSpeed(int obvaViaSpeed) {
        this.obvaViaSpeed = obvaViaSpeed;
    }

    public long getObvaViaStartTime() {
        return obvaViaStartTime;
    }

    public void setObvaViaStartTime(long obvaViaStartTime) {
        this.obvaViaStartTime = obvaViaStartTime;
    }

    public int getObvaViaStatus() {
        return obvaViaStatus;
    }

    public void setObvaViaStatus(int obvaViaStatus) {
        this.obvaViaStatus = obvaViaStatus;
    }

    public long getObvaViaStep() {
        return obvaViaStep;
    }

    public void setObvaViaStep(long obvaViaStep) {
        this.obvaViaStep = obvaViaStep;
    }

    public long getObvaViaTotalTime() {
        return obvaViaTotalTime;
    }

    public void setObvaViaTotalTime(long obvaViaTotalTime) {
        this.obvaViaTotalTime = obvaViaTotalTime;
    }

    public int getRecordFlag() {
        return recordFlag;
    }

    public void setRecordFlag(int recordFlag) {
        this.recordFlag = recordFlag;
    }

    public int getRompedPaceZoneMinValue() {
        return rompedPaceZoneMinValue;
    }

    public void setRompedPaceZoneMinValue(int rompedPaceZoneMinValue) {
        this.rompedPaceZoneMinValue = rompedPaceZoneMinValue;
    }

    public long getRompedTime() {
        return rompedTime;
    }

    public void setRompedTime(long rompedTime) {
        this.rompedTime = rompedTime;
    }

    public int getSkiMaxSlopeDegree() {
        return skiMaxSlopeDegree;
    }

    public void setSkiMaxSlopeDegree(int skiMaxSlopeDegree) {
        this.skiMaxSlopeDegree = skiMaxSlopeDegree;
    }

    public int getSkiMaxSlopePercent() {
        return skiMaxSlopePercent;
    }

    public void setSkiMaxSlopePercent(int skiMaxSlopePercent) {
        this.skiMaxSlopePercent = skiMaxSlopePercent;
    }

    public int getSkiTotalDistance() {
        return skiTotalDistance;
    }

    public void setSkiTotalDistance(int skiTotalDistance) {
        this.skiTotalDistance = skiTotalDistance;
    }

    public long getSkiTotalTime() {
        return skiTotalTime;
    }

    public void setSkiTotalTime(long skiTotalTime) {
        this.skiTotalTime = skiTotalTime;
    }

    public int getSwimAvgSwolf() {
        return swimAvgSwolf;
    }

    public void setSwimAvgSwolf(int swimAvgSwolf) {
        this.swimAvgSwolf = swimAvgSwolf;
    }

    public int getSwimPoolLength() {
        return swimPoolLength;
    }

    public void setSwimPoolLength(int swimPoolLength) {
        this.swimPoolLength = swimPoolLength;
    }

    public int getSwimPullRate() {
        return swimPullRate;
    }

    public void setSwimPullRate(int swimPullRate) {
        this.swimPullRate = swimPullRate;
    }

    public int getSwimPullTimes() {
        return swimPullTimes;
    }

    public void setSwimPullTimes(int swimPullTimes) {
        this.swimPullTimes = swimPullTimes;
    }

    public int getSwimTripTimes() {
        return swimTripTimes;
    }

    public void setSwimTripTimes(int swimTripTimes) {
        this.swimTripTimes = swimTripTimes;
    }

    public int getSwimType() {
        return swimType;
    }

    public void setSwimType(int swimType) {
        this.swimType = swimType;
    }

    public int getSwolfBaseKm() {
        return swolfBaseKm;
    }

    public void setSwolfBaseKm(int swolfBaseKm) {
        this.swolfBaseKm = swolfBaseKm;
    }

    public int getSwolfBaseMile() {
        return swolfBaseMile;
    }

    public void setSwolfBaseMile(int swolfBaseMile) {
        this.swolfBaseMile = swolfBaseMile;
    }

    public int getTargetPercent() {
        return targetPercent;
    }

    public void setTargetPercent(int targetPercent) {
        this.targetPercent = targetPercent;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getTotalMarathonTime() {
        return totalMarathonTime;
    }

    public void setTotalMarathonTime(int totalMarathonTime) {
        this.totalMarathonTime = totalMarathonTime;
    }

    /**
     * Returns the same ArrayList object the field holds, not a copy, so a caller that adds or
     * removes legs changes this record.
     */
    public java.util.ArrayList<TriathlonStruct> getTriathlonStructList() {
        return triathlonStructList;
    }

    /**
     * Stores the reference passed in, so later changes the caller makes to that list show here.
     * Null is accepted and replaces any earlier list.
     */
    public void setTriathlonStructList(java.util.ArrayList<TriathlonStruct> triathlonStructList) {
        this.triathlonStructList = triathlonStructList;
    }

    public long getTripped() {
        return tripped;
    }

    public void setTripped(long tripped) {
        this.tripped = tripped;
    }

    public int getWeather() {
        return weather;
    }

    public void setWeather(int weather) {
        this.weather = weather;
    }

    public long getWorkoutClimb() {
        return workoutClimb;
    }

    public void setWorkoutClimb(long workoutClimb) {
        this.workoutClimb = workoutClimb;
    }

    public long getWorkoutDateInfo() {
        return workoutDateInfo;
    }

    public void setWorkoutDateInfo(long workoutDateInfo) {
        this.workoutDateInfo = workoutDateInfo;
    }

    public int getWorkoutEpoc() {
        return workoutEpoc;
    }

    public void setWorkoutEpoc(int workoutEpoc) {
        this.workoutEpoc = workoutEpoc;
    }

    public int getWorkoutEtrainingEffect() {
        return workoutEtrainingEffect;
    }

    public void setWorkoutEtrainingEffect(int workoutEtrainingEffect) {
        this.workoutEtrainingEffect = workoutEtrainingEffect;
    }

    public long getWorkoutExerciseDuration() {
        return workoutExerciseDuration;
    }

    public void setWorkoutExerciseDuration(long workoutExerciseDuration) {
        this.workoutExerciseDuration = workoutExerciseDuration;
    }

    /**
     * Returns null until set.
     */
    public String getWorkoutExerciseId() {
        return workoutExerciseId;
    }

    public void setWorkoutExerciseId(String workoutExerciseId) {
        this.workoutExerciseId = workoutExerciseId;
    }

    public int getWorkoutHeartRateType() {
        return workoutHeartRateType;
    }

    public void setWorkoutHeartRateType(int workoutHeartRateType) {
        this.workoutHeartRateType = workoutHeartRateType;
    }

    public int getWorkoutHrABSpeakMax() {
        return workoutHrABSpeakMax;
    }

    public void setWorkoutHrABSpeakMax(int workoutHrABSpeakMax) {
        this.workoutHrABSpeakMax = workoutHrABSpeakMax;
    }

    public int getWorkoutHrABSpeakMin() {
        return workoutHrABSpeakMin;
    }

    public void setWorkoutHrABSpeakMin(int workoutHrABSpeakMin) {
        this.workoutHrABSpeakMin = workoutHrABSpeakMin;
    }

    public int getWorkoutLoadPeak() {
        return workoutLoadPeak;
    }

    public void setWorkoutLoadPeak(int workoutLoadPeak) {
        this.workoutLoadPeak = workoutLoadPeak;
    }

    public int getWorkoutMaxMET() {
        return workoutMaxMET;
    }

    public void setWorkoutMaxMET(int workoutMaxMET) {
        this.workoutMaxMET = workoutMaxMET;
    }

    public int getWorkoutRecoveryTime() {
        return workoutRecoveryTime;
    }

    public void setWorkoutRecoveryTime(int workoutRecoveryTime) {
        this.workoutRecoveryTime = workoutRecoveryTime;
    }

    public int getWorkoutType() {
        return workoutType;
    }

    public void setWorkoutType(int workoutType) {
        this.workoutType = workoutType;
    }
}
