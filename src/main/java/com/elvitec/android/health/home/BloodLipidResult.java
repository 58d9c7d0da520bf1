/*
 * Holds the home screen's latest readings, goals, status labels, record ids, dates and comments
 * for many health areas as one mutable bag of strings. Each field has a matching getter and setter
 * that store and return the value unchanged, with no parsing, validation or cross-field rules.
 * Callers fill it field by field and read it back the same way, so any numeric work, date handling
 * or missing-value checks must happen outside. Only awakeTime starts non-null.
 */
package com.elvitec.android.health.home;

/**
 * 首页数据: 各项最新记录与目标
 */
public class BloodLipidResult {

	/**
	 * Record date and step count for the running section; like every field here they are text, so
	 * the date format or number is whatever the caller stored, and null until set.
	 */
	private String runRecordDate;
	private String realTimeSteps;
	/**
	 * Lipid-level label, kept apart from the per-value labels tcType to hdlType further down;
	 * nothing here keeps the two consistent.
	 */
	private String bloodLipidType;
	/**
	 * The four lipid values tc, tg, ldl and hdl are stored as given; a caller doing arithmetic
	 * must parse them and handle null or non-numeric text itself.
	 */
	private String tc;
	private String tg;
	private String ldl;
	private String hdl;
	/**
	 * Run and sleep goals sit apart from the run and sleep fields below; no code here relates a
	 * goal to a progress value.
	 */
	private String runGoal;
	private String sleepGoal;
	/**
	 * Blood pressure reading as three independent strings; unlike the hand-entry screen, this
	 * class applies no range check and no high-above-low check.
	 */
	private String highPress;
	private String lowPress;
	private String pulse;
	private String bloodPressType;
	/**
	 * Heart rate is a separate field from pulse above; each is set and read on its own.
	 */
	private String heartRate;
	/**
	 * Run distance, time, progress and type are stored verbatim, so a progress string keeps any
	 * suffix such as a percent sign that the caller put in.
	 */
	private String runDistance;
	private String runTime;
	private String runProgress;
	private String runType;
	/**
	 * Longest active and idle times and the three calorie fields are independent; no code checks
	 * that active plus inactive calories equals calories.
	 */
	private String longestActiveTime;
	private String longestIdleTime;
	private String calories;
	private String activeCalories;
	private String inActiveCalories;
	/**
	 * Body composition values from weight to bodyAge, each matched by a State field below in the
	 * same order.
	 */
	private String weight;
	private String bmi;
	private String bf;
	private String water;
	private String muscle;
	private String bone;
	private String bmr;
	private String sfat;
	private String infat;
	private String bodyAge;
	/**
	 * State strings for the values above; setting a value never updates its state, so callers must
	 * set both.
	 */
	private String weightState;
	private String bmiState;
	private String bfState;
	private String waterState;
	private String muscleState;
	private String boneState;
	private String bmrState;
	private String sfatState;
	private String infatState;
	private String bodyAgeState;
	/**
	 * Blood sugar readings and their type; the two readings are independent fields and either may
	 * stay null.
	 */
	private String bloodSugar;
	private String emptyBloodSugar;
	private String bloodSugarType;
	/**
	 * Sleep summary and stage fields, all kept as text with no check that the stages add up to the
	 * total.
	 */
	private String sleepTime;
	private String sleepProgress;
	private String sleepType;
	private String deepSleep;
	private String lightSleep;
	private String asleepTime;
	/**
	 * The only field given an initial value: getAwakeTime returns an empty string rather than null
	 * until set, though setAwakeTime(null) can still make it null.
	 */
	private String awakeTime = "";
	private String dreamTime;
	/**
	 * Stored as text like the rest; no unit or count type is imposed.
	 */
	private String duration;
	private String awakenings;
	/**
	 * Plain text with no check in this class; an empty or unexpected value passes through
	 * untouched.
	 */
	private String response;
	/**
	 * Per-value labels paired by name with tc, tg, ldl and hdl; each is set independently of its
	 * value.
	 */
	private String tcType;
	private String tgType;
	private String ldlType;
	private String hdlType;
	/**
	 * Free-text comment for the lipid section; each later section has its own comment field, and
	 * none is bounded in length here.
	 */
	private String bloodLipidComment;
	/**
	 * Ids, comments and record dates per section; ids and dates are strings, so any numeric
	 * comparison or date ordering is left to callers.
	 */
	private String bloodPressId;
	private String bloodPressComment;
	private String bloodPressRecordDate;
	private String runId;
	private String runComment;
	private String weightId;
	private String weightRecordDate;
	private String bloodSugarId;
	private String bloodSugarComment;
	private String bloodSugarRecordDate;
	private String sleepId;
	private String sleepComment;
	private String sleepRecordDate;
	/**
	 * General type and comment alongside the section-specific ones; nothing in this class derives
	 * one from the others.
	 */
	private String type;
	private String comment;

	/**
	 * Getters and setters from here on pass references straight through, so null or an empty
	 * string is accepted and returned as is.
	 */
	public String getRunRecordDate() {
		return runRecordDate;
	}

	public void setRunRecordDate(String runRecordDate) {
		this.runRecordDate = runRecordDate;
	}

	public String getRealTimeSteps() {
		return realTimeSteps;
	}

	public void setRealTimeSteps(String realTimeSteps) {
		this.realTimeSteps = realTimeSteps;
	}

	public String getBloodLipidType() {
		return bloodLipidType;
	}

	public void setBloodLipidType(String bloodLipidType) {
		this.bloodLipidType = bloodLipidType;
	}

	public String getTc() {
		return tc;
	}

	public void setTc(String tc) {
		this.tc = tc;
	}

	public String getTg() {
		return tg;
	}

	public void setTg(String tg) {
		this.tg = tg;
	}

	public String getLdl() {
		return ldl;
	}

	public void setLdl(String ldl) {
		this.ldl = ldl;
	}

	public String getHdl() {
		return hdl;
	}

	public void setHdl(String hdl) {
		this.hdl = hdl;
	}

	public String getRunGoal() {
		return runGoal;
	}

	public void setRunGoal(String runGoal) {
		this.runGoal = runGoal;
	}

	public String getSleepGoal() {
		return sleepGoal;
	}

	public void setSleepGoal(String sleepGoal) {
		this.sleepGoal = sleepGoal;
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

	public String getBloodPressType() {
		return bloodPressType;
	}

	public void setBloodPressType(String bloodPressType) {
		this.bloodPressType = bloodPressType;
	}

	public String getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(String heartRate) {
		this.heartRate = heartRate;
	}

	public String getRunDistance() {
		return runDistance;
	}

	public void setRunDistance(String runDistance) {
		this.runDistance = runDistance;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public String getRunProgress() {
		return runProgress;
	}

	public void setRunProgress(String runProgress) {
		this.runProgress = runProgress;
	}

	public String getRunType() {
		return runType;
	}

	public void setRunType(String runType) {
		this.runType = runType;
	}

	public String getLongestActiveTime() {
		return longestActiveTime;
	}

	public void setLongestActiveTime(String longestActiveTime) {
		this.longestActiveTime = longestActiveTime;
	}

	public String getLongestIdleTime() {
		return longestIdleTime;
	}

	public void setLongestIdleTime(String longestIdleTime) {
		this.longestIdleTime = longestIdleTime;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public String getActiveCalories() {
		return activeCalories;
	}

	public void setActiveCalories(String activeCalories) {
		this.activeCalories = activeCalories;
	}

	public String getInActiveCalories() {
		return inActiveCalories;
	}

	public void setInActiveCalories(String inActiveCalories) {
		this.inActiveCalories = inActiveCalories;
	}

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

	public String getBf() {
		return bf;
	}

	public void setBf(String bf) {
		this.bf = bf;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getMuscle() {
		return muscle;
	}

	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}

	public String getBone() {
		return bone;
	}

	public void setBone(String bone) {
		this.bone = bone;
	}

	public String getBmr() {
		return bmr;
	}

	public void setBmr(String bmr) {
		this.bmr = bmr;
	}

	public String getSfat() {
		return sfat;
	}

	public void setSfat(String sfat) {
		this.sfat = sfat;
	}

	public String getInfat() {
		return infat;
	}

	public void setInfat(String infat) {
		this.infat = infat;
	}

	public String getBodyAge() {
		return bodyAge;
	}

	public void setBodyAge(String bodyAge) {
		this.bodyAge = bodyAge;
	}

	public String getWeightState() {
		return weightState;
	}

	public void setWeightState(String weightState) {
		this.weightState = weightState;
	}

	public String getBmiState() {
		return bmiState;
	}

	public void setBmiState(String bmiState) {
		this.bmiState = bmiState;
	}

	public String getBfState() {
		return bfState;
	}

	public void setBfState(String bfState) {
		this.bfState = bfState;
	}

	public String getWaterState() {
		return waterState;
	}

	public void setWaterState(String waterState) {
		this.waterState = waterState;
	}

	public String getMuscleState() {
		return muscleState;
	}

	public void setMuscleState(String muscleState) {
		this.muscleState = muscleState;
	}

	public String getBoneState() {
		return boneState;
	}

	public void setBoneState(String boneState) {
		this.boneState = boneState;
	}

	public String getBmrState() {
		return bmrState;
	}

	public void setBmrState(String bmrState) {
		this.bmrState = bmrState;
	}

	public String getSfatState() {
		return sfatState;
	}

	public void setSfatState(String sfatState) {
		this.sfatState = sfatState;
	}

	public String getInfatState() {
		return infatState;
	}

	public void setInfatState(String infatState) {
		this.infatState = infatState;
	}

	public String getBodyAgeState() {
		return bodyAgeState;
	}

	public void setBodyAgeState(String bodyAgeState) {
		this.bodyAgeState = bodyAgeState;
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

	public String getBloodSugarType() {
		return bloodSugarType;
	}

	public void setBloodSugarType(String bloodSugarType) {
		this.bloodSugarType = bloodSugarType;
	}

	public String getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	public String getSleepProgress() {
		return sleepProgress;
	}

	public void setSleepProgress(String sleepProgress) {
		this.sleepProgress = sleepProgress;
	}

	public String getSleepType() {
		return sleepType;
	}

	public void setSleepType(String sleepType) {
		this.sleepType = sleepType;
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

	public String getDreamTime() {
		return dreamTime;
	}

	public void setDreamTime(String dreamTime) {
		this.dreamTime = dreamTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAwakenings() {
		return awakenings;
	}

	public void setAwakenings(String awakenings) {
		this.awakenings = awakenings;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getTcType() {
		return tcType;
	}

	public void setTcType(String tcType) {
		this.tcType = tcType;
	}

	public String getTgType() {
		return tgType;
	}

	public void setTgType(String tgType) {
		this.tgType = tgType;
	}

	public String getLdlType() {
		return ldlType;
	}

	public void setLdlType(String ldlType) {
		this.ldlType = ldlType;
	}

	public String getHdlType() {
		return hdlType;
	}

	public void setHdlType(String hdlType) {
		this.hdlType = hdlType;
	}

	public String getBloodLipidComment() {
		return bloodLipidComment;
	}

	public void setBloodLipidComment(String bloodLipidComment) {
		this.bloodLipidComment = bloodLipidComment;
	}

	public String getBloodPressId() {
		return bloodPressId;
	}

	public void setBloodPressId(String bloodPressId) {
		this.bloodPressId = bloodPressId;
	}

	public String getBloodPressComment() {
		return bloodPressComment;
	}

	public void setBloodPressComment(String bloodPressComment) {
		this.bloodPressComment = bloodPressComment;
	}

	public String getBloodPressRecordDate() {
		return bloodPressRecordDate;
	}

	public void setBloodPressRecordDate(String bloodPressRecordDate) {
		this.bloodPressRecordDate = bloodPressRecordDate;
	}

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	public String getRunComment() {
		return runComment;
	}

	public void setRunComment(String runComment) {
		this.runComment = runComment;
	}

	public String getWeightId() {
		return weightId;
	}

	public void setWeightId(String weightId) {
		this.weightId = weightId;
	}

	public String getWeightRecordDate() {
		return weightRecordDate;
	}

	public void setWeightRecordDate(String weightRecordDate) {
		this.weightRecordDate = weightRecordDate;
	}

	public String getBloodSugarId() {
		return bloodSugarId;
	}

	public void setBloodSugarId(String bloodSugarId) {
		this.bloodSugarId = bloodSugarId;
	}

	public String getBloodSugarComment() {
		return bloodSugarComment;
	}

	public void setBloodSugarComment(String bloodSugarComment) {
		this.bloodSugarComment = bloodSugarComment;
	}

	public String getBloodSugarRecordDate() {
		return bloodSugarRecordDate;
	}

	public void setBloodSugarRecordDate(String bloodSugarRecordDate) {
		this.bloodSugarRecordDate = bloodSugarRecordDate;
	}

	public String getSleepId() {
		return sleepId;
	}

	public void setSleepId(String sleepId) {
		this.sleepId = sleepId;
	}

	public String getSleepComment() {
		return sleepComment;
	}

	public void setSleepComment(String sleepComment) {
		this.sleepComment = sleepComment;
	}

	public String getSleepRecordDate() {
		return sleepRecordDate;
	}

	public void setSleepRecordDate(String sleepRecordDate) {
		this.sleepRecordDate = sleepRecordDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
